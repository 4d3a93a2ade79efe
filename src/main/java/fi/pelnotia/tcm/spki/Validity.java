/*
 * Composite validity condition exposing its date bounds, an optional online test and an overall
 * test().
 */
package fi.pelnotia.tcm.spki;

import java.util.Date;

public interface Validity extends Composite, Component
{
    public Date getNotBefore();

    public Date getNotAfter();

    public OnlineTest getOnlineTest();

    public boolean test();
}
