package app.engine.api;

import l9.v;

/**
 * A named item that takes its result listener through setListener.
 */
public interface ResultListener extends NamedItem {

    void setListener(v.a_2 resultListener);

}
