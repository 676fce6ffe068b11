// Part of the stand-in backend: a feature area that adds its routes to the server.
package standin;

/**
 * One feature area of the stand-in backend. Every class in package {@code standin} whose name ends
 * in "Api" and that implements this interface is found at start and asked to add its routes, so a
 * new feature area is a new file.
 */
public interface Api {

    void register(StandInServer server);
}
