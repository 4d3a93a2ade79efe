/*
 * Marker interface that extends Key without adding members.
 */
package fi.pelnotia.tcm.spki.impl;

interface SpkiPrincipal extends Key
{
}
