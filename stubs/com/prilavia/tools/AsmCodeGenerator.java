// Stand-in for the maker's code generator, which no registry serves (see README.md).
package com.prilavia.tools;

import java.io.File;

import com.prilavia.tools.EsmCodeGenerator.GenerateParameter;

/**
 * The static entry of the code generator: hands on to EsmCodeGenerator.
 */
public final class AsmCodeGenerator
{
    private AsmCodeGenerator()
    {
    }

    /**
     * Generates the code of modelFile; the one resources directory takes the schema copy.
     */
    public static void generate( File modelFile, File modelsDirectory, File resourcesDirectory,
            File unmodifiableOutDir, File modifiableOutDir, String namespace, boolean absolute ) throws Exception
    {
        new EsmCodeGenerator().setArgument( GenerateParameter.MODEL_FILE.toString(), modelFile )
                .setArgument( GenerateParameter.MODELS_DIR.toString(), modelsDirectory )
                .setArgument( GenerateParameter.UNMODIFIABLE_RESOURCES_DIR.toString(), resourcesDirectory )
                .setArgument( GenerateParameter.UNMODIFIABLE_OUT_DIR.toString(), unmodifiableOutDir )
                .setArgument( GenerateParameter.MODIFIABLE_OUT_DIR.toString(), modifiableOutDir )
                .setArgument( GenerateParameter.NAMESPACE.toString(), namespace )
                .setArgument( GenerateParameter.ABSOLUTE.toString(), absolute )
                .generate();
    }
}
