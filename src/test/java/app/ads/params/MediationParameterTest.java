/*
 * Pins the mapping from server keys to MediationParameter's fields. For each public field it
 * records the @Parameter name, the field name, and either "required" or the value a fresh instance
 * holds. A TreeMap sorts the keys, so the expected string does not depend on the order in which
 * getFields returns fields.
 */
package app.ads.params;

import static org.junit.Assert.*;

import com.google.ads.mediation.MediationServerParameters.Parameter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

/** The server keys the ad host fills MediationParameter's fields from. */
public class MediationParameterTest {
    @Test
    public void fieldsNameServerKeysAndOnlyParameterIsOptional() throws Exception {
        Map<String, String> keys = new TreeMap<>();
        MediationParameter p = new MediationParameter();
        for (Field f : MediationParameter.class.getFields()) {
            Parameter a = f.getAnnotation(Parameter.class);
            keys.put(a.name(), f.getName() + (a.required() ? " required" : " optional=" + f.get(p)));
        }
        assertEquals("{class_name=className required, label=label required, parameter=parameter optional=null}",
                keys.toString());
    }
}
