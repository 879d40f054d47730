/*
 * Contract for any component that exposes a name through getName.
 */
package app.engine.api;

public interface NamedItem {

    String getName();
}
