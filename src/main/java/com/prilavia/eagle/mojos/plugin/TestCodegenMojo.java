package com.prilavia.eagle.mojos.plugin;

import java.io.File;
import java.util.List;

import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;

/**
 * Goal which generates test code source from the model.
 */
@Mojo( name = "generateTest", configurator = "include-project-test-dependencies",
       requiresDependencyResolution = ResolutionScope.COMPILE_PLUS_RUNTIME,
       defaultPhase = LifecyclePhase.GENERATE_TEST_SOURCES )
public class TestCodegenMojo extends AbstractEagleCodegenMojo
{
    /**
     * User configurable models directory. Defaults to ${project.basedir}/src/test/models.
     */
    @Parameter( property = "modelsDirectory", defaultValue = "${project.basedir}/src/test/models" )
    private File modelsDirectory;

    /**
     * User configurable unmodifiable files output directory. Defaults to ${project.build.directory}/generated-test-sources/nvx-esm.
     */
    @Parameter( property = "unmodifiableFilesOutputDirectory",
                defaultValue = "${project.build.directory}/generated-test-sources/nvx-esm" )
    private File unmodifiableFilesOutputDirectory;

    /**
     * User configurable resources directory. Defaults to ${project.build.directory}/generated-sources/nvx-esm/resources.
     */
    @Parameter( property = "unmodifiableResourcesOutputDirectory",
                defaultValue = "${project.build.directory}/generated-sources/nvx-esm/resources" )
    private File unmodifiableResourcesOutputDirectory;

    /**
     * User configurable resources directory. Defaults to ${project.basedir}/src/main/resources.
     */
    @Parameter( property = "modifiableResourcesOutputDirectory", defaultValue = "${project.basedir}/src/main/resources" )
    private File modifiableResourcesOutputDirectory;

    /**
     * User configurable output files resources output directory. Defaults to ${project.build.testSourceDirectory}.
     */
    @Parameter( property = "modifiableFilesOutputDirectory", defaultValue = "${project.build.testSourceDirectory}" )
    private File modifiableFilesOutputDirectory;

    /**
     * Test-scope defaults. Models are read from src/test/models, and modifiable files go to the
     * project's test source directory. The other directories follow the same create-and-register
     * steps in execute as the main goal, except that the source directories become test compile
     * source roots.
     */
    @Override
    protected File getModelsDirectory()
    {
        return modelsDirectory;
    }

    @Override
    protected File getUnmodifiableFilesOutputDirectory()
    {
        return unmodifiableFilesOutputDirectory;
    }

    /**
     * This default sits inside the main-scope generated-sources tree, not under
     * generated-test-sources.
     */
    @Override
    protected File getUnmodifiableResourcesOutputDirectory()
    {
        return unmodifiableResourcesOutputDirectory;
    }

    /**
     * The default is the main src/main/resources directory, not a test resource directory. Since
     * it is usually already a resource root, no resource entry is added.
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

    /**
     * Generated test sources are checked against the test compile source roots.
     */
    @Override
    protected List<String> getSourceRoots( MavenProject project )
    {
        return project.getTestCompileSourceRoots();
    }

    /**
     * Registers a generated test source directory as a test compile source root, which testCompile
     * reads.
     */
    @Override
    protected void addSourceRoot( MavenProject project, String directory )
    {
        project.addTestCompileSourceRoot( directory );
    }
}
