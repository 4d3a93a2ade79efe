/*
 * Single contract for tree elements: accept hands the element to a Visitor.
 */
package fi.pelnotia.tcm.spki;

public interface Component
{
    public void accept(Visitor v);
}
