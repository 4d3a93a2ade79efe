/*
 * A Composite element that also answers a boolean test() query.
 */
package fi.pelnotia.tcm.spki;

public interface OnlineTest extends Composite, Component
{
    public boolean test();

}
