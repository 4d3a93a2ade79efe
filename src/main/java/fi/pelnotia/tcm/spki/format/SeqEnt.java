package fi.pelnotia.tcm.spki.format;

/** Marker interface for the entities that may appear in a Sequence.
 */

public interface SeqEnt {};
