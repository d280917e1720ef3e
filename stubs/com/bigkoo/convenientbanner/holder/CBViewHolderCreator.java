/* Stand-in for CBViewHolderCreator (com.bigkoo.convenientbanner.holder), which no registry here serves: only the members this project calls. */
package com.bigkoo.convenientbanner.holder;

/** Makes a new {@link Holder} for each banner page the banner creates. */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
