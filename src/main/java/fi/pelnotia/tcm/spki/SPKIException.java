/*
 * Checked exception for SPKI errors, with an optional message.
 */
package fi.pelnotia.tcm.spki;

public class SPKIException extends Exception
{
    public SPKIException()
    {
        super();
    }

    public SPKIException(String s)
    {
        super(s);
    }
}
