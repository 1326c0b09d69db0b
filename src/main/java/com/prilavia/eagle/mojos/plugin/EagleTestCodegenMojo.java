package com.prilavia.eagle.mojos.plugin;

import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.ResolutionScope;

/**
 * Eagle Goal which generates test code from the model.
 */
@Mojo( name = "eagle-generateTest", configurator = "include-project-test-dependencies",
       requiresDependencyResolution = ResolutionScope.COMPILE_PLUS_RUNTIME,
       defaultPhase = LifecyclePhase.GENERATE_TEST_SOURCES )
public class EagleTestCodegenMojo extends TestCodegenMojo
{
}
