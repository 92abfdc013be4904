/*
 * Declares the mediation server parameters read by name: an optional "parameter" plus required
 * "class_name" and "label".
 */
package app.ads.params;

import com.google.ads.mediation.MediationServerParameters;

public final class MediationParameter extends MediationServerParameters {

  @MediationServerParameters.Parameter(name = "parameter", required = false)
  public String parameter = null;

  @MediationServerParameters.Parameter(name = "class_name", required = true)
  public String className;

  @MediationServerParameters.Parameter(name = "label", required = true)
  public String label;
}
