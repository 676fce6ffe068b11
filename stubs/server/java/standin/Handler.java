// Part of the stand-in backend: the answer of one route.
package standin;

/** Answers one route. Runs with the store locked. */
public interface Handler {

    Reply handle(Req req) throws Exception;
}
