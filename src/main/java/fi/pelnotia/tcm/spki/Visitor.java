/*
 * Callback that Component.accept invokes with the visited element, typed as Object.
 */
package fi.pelnotia.tcm.spki;

public interface Visitor
{
    public void at(Object o);
}
