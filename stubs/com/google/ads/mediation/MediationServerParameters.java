// Stand-in for Google Mobile Ads' MediationServerParameters, used because the ad SDK is an ad
// service that is not served here: the base class of the app's mediation parameters and its field
// annotation, kept at run time.
package com.google.ads.mediation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class MediationServerParameters {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Parameter {
        String name();

        boolean required() default true;
    }
}
