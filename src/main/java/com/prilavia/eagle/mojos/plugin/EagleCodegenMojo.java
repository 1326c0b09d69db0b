package com.prilavia.eagle.mojos.plugin;

import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.ResolutionScope;

/**
 * Eagle Goal which generates code source from the model.
 */
@Mojo( name = "eagle-generate", configurator = "include-project-dependencies",
       requiresDependencyResolution = ResolutionScope.COMPILE_PLUS_RUNTIME,
       defaultPhase = LifecyclePhase.GENERATE_SOURCES )
public class EagleCodegenMojo extends CodegenMojo
{
}
