/*
 * Marker type for authorization tags; it adds nothing to Composite.
 */
package fi.pelnotia.tcm.spki;

public interface Tag extends Composite, Component
{

}
