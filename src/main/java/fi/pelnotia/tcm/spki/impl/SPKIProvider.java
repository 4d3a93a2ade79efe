package fi.pelnotia.tcm.spki.impl;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

/**
 * The provider implementation. This class is
 * used to to provide functionality for creating SPKICterts
 * with the factory of standard JCA java provider.
 */

public final class SPKIProvider extends Provider {
  /** The implementation specific provider name. **/
  private String  info = "TeSSA.tcm.pelnotia.fi SPKIProvider v. 0, implements SPKI certificates";
  /** Provider version **/
  private double  version = 0.0;
  /** Provider name **/
  private String  name = "TeSSA.tcm.pelnotia.fi SPKIProvider";

  static long serialVersionUID;

  public SPKIProvider() {
    // The super constructor repeats the name, version and info literals held in the fields below.
    // The getters return the fields, so both copies must be edited together to stay in agreement.
    super("TeSSA.tcm.pelnotia.fi SPKIProvider", 0.0, "TeSSA.tcm.pelnotia.fi SPKIProvider v. 0, implements SPKI certificates");
    // put on a Provider can be subject to security checks. doPrivileged lets registration succeed
    // with this class's own permissions. The "SPKI" keys are what
    // CertificateFactory.getInstance("SPKI") resolves to SpkiCertFactory.
    AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        put("Certificate.SPKI", "fi.pelnotia.tcm.spki.impl.SpkiCert");
        put("CertificateFactory.SPKI", "fi.pelnotia.tcm.spki.impl.SpkiCertFactory");
        return null;
      }
    });
  }

  /**
   * Returns the provider name.
   *
   * @return The provider name.
   */
  public final String getName() {
    return name;
  }

  /**
   * Returns the provider version.
   *
   * @return The provider version.
   */
  public final double getVersion() {
    return version;
  }

  /**
   * Returns the implementation specific provider name.
   *
   * @return The implementation specific provider name.
   */
  public String getInfo() {
    return info;
  }

  /**
   * Returns the string representation of this.
   *
   * @return The string representation of this.
   */
  public final String toString() {
    return info;
  }
}
