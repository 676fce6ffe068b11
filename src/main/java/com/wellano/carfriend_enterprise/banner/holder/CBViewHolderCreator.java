/*
 * Factory interface with one method that supplies a holder of the given type.
 */
package com.wellano.carfriend_enterprise.banner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
