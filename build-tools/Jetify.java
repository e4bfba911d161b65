// Build step: rewrites a Support-Library jar to AndroidX with Jetifier (as the Android build's
// enableJetifier did), so kodein-android's KodeinAppCompatActivity/KodeinSupportFragment extend
// androidx classes. Usage: java Jetify.java <in.jar> <out.jar> (jetifier-processor on the class path).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0]);
        File out = new File(args[1]);
        out.getParentFile().mkdirs();
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                false, // reversedMode
                false, // rewritingSupportLib
                true, // useFallbackIfTypeIsMissing
                false, // allowAmbiguousPackages
                true, // stripSignatures
                null); // dataBindingVersion
        processor.transform2(Set.of(new FileMapping(in, out)), true, false);
    }
}
