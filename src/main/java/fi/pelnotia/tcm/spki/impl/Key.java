package fi.pelnotia.tcm.spki.impl;

/**
 * An interface for keys.
 */
interface Key{
}
