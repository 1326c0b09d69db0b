package com.prilavia.eagle.mojos.plugin;

import java.io.File;

import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;

/**
 * Goal which generates code source from the model.
 */
@Mojo( name = "generate", configurator = "include-project-dependencies",
       requiresDependencyResolution = ResolutionScope.COMPILE_PLUS_RUNTIME,
       defaultPhase = LifecyclePhase.GENERATE_SOURCES )
public class CodegenMojo extends AbstractEagleCodegenMojo
{
    /**
     * User configurable models directory. Defaults to ${project.basedir}/src/main/models.
     */
    @Parameter( property = "modelsDirectory", defaultValue = "${project.basedir}/src/main/models" )
    private File modelsDirectory;

    /**
     * User configurable unmodifiable files output directory. Defaults to ${project.build.directory}/generated-sources/nvx-esm.
     */
    @Parameter( property = "unmodifiableFilesOutputDirectory",
                defaultValue = "${project.build.directory}/generated-sources/nvx-esm" )
    private File unmodifiableFilesOutputDirectory;

    /**
     * User configurable unmodifiable resources output directory. Defaults to ${project.build.directory}/generated-resources/nvx-esm.
     */
    @Parameter( property = "unmodifiableResourcesOutputDirectory",
                defaultValue = "${project.build.directory}/generated-resources/nvx-esm" )
    private File unmodifiableResourcesOutputDirectory;

    /**
     * User configurable resources output directory. Defaults to ${project.basedir}/src/main/resources.
     */
    @Parameter( property = "modifiableResourcesOutputDirectory", defaultValue = "${project.basedir}/src/main/resources" )
    private File modifiableResourcesOutputDirectory;

    /**
     * User configurable output files resources output directory. Defaults to ${project.build.sourceDirectory}.
     */
    @Parameter( property = "modifiableFilesOutputDirectory", defaultValue = "${project.build.sourceDirectory}" )
    private File modifiableFilesOutputDirectory;

    /**
     * Main-scope defaults. Modifiable files go to the project's main source directory, so
     * generated editable files sit beside hand-written code. That directory is normally already a
     * compile root, so execute leaves the source path unchanged for it.
     */
    @Override
    protected File getModelsDirectory()
    {
        return modelsDirectory;
    }

    /**
     * The default under target/generated-sources is not normally a source root, so execute adds it
     * as a compile source root.
     */
    @Override
    protected File getUnmodifiableFilesOutputDirectory()
    {
        return unmodifiableFilesOutputDirectory;
    }

    @Override
    protected File getUnmodifiableResourcesOutputDirectory()
    {
        return unmodifiableResourcesOutputDirectory;
    }

    /**
     * The default src/main/resources is normally already a resource root, so execute adds no
     * resource entry for it.
     */
    @Override
    protected File getModifiableResourcesOutputDirectory()
    {
        return modifiableResourcesOutputDirectory;
    }

    @Override
    protected File getModifiableFilesOutputDirectory()
    {
        return modifiableFilesOutputDirectory;
    }
}
