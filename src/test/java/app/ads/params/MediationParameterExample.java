/*
 * Shows how server parameters fill MediationParameter. fill walks the public fields and sets each
 * one from the map entry named by its @Parameter annotation. It refuses a map that lacks a
 * required name. run fills once, then removes a required key and prints the refusal message.
 */
package app.ads.params;

import static org.junit.Assert.assertThrows;

import com.google.ads.mediation.MediationServerParameters.Parameter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Example: the ad host's part, filling MediationParameter's @Parameter fields from server parameters. */
public class MediationParameterExample {
    static MediationParameter fill(Map<String, String> server) throws Exception {
        MediationParameter p = new MediationParameter();
        // Every public field must carry @Parameter; on a field without it, a is null and
        // a.required() throws a NullPointerException.
        for (Field f : MediationParameter.class.getFields()) {
            Parameter a = f.getAnnotation(Parameter.class);
            if (a.required() && !server.containsKey(a.name())) throw new IllegalArgumentException("missing " + a.name());
            // When an optional name is absent from the map, get returns null and the field is set
            // to null.
            f.set(p, server.get(a.name()));
        }
        return p;
    }

    @Test
    public void run() throws Exception {
        // Copied into a HashMap because Map.of is immutable and label is removed below.
        Map<String, String> server = new HashMap<>(Map.of("class_name", "com.example.Adapter", "label", "banner"));
        MediationParameter p = fill(server);
        System.out.println("class_name=" + p.className + " label=" + p.label + " parameter=" + p.parameter);
        server.remove("label");
        // The message reads "missing label", because label is required.
        System.out.println("refused: " + assertThrows(IllegalArgumentException.class, () -> fill(server)).getMessage());
    }
}
