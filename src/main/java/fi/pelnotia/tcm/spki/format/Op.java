/*
 * Types Sequence entries that are also Composites, as GeneralOp does.
 */
package fi.pelnotia.tcm.spki.format;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Composite;

public interface Op extends SeqEnt, Composite, Component {

}
