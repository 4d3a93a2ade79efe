package fi.pelnotia.tcm.spki.format;

/** Marker interface for the forms in which SPKI data can be stored,
 * for example a Sequence.
 */

public interface Format
  {
  
 }
