package com.prilavia.eagle.mojos.plugin;

import javax.inject.Named;

/**
 * The test goals' configurator: adds the project's test class path elements.
 */
@Named( "include-project-test-dependencies" )
public class IncludeProjectTestDependenciesComponentConfigurator extends IncludeProjectDependenciesComponentConfigurator
{
    /**
     * The configurator that adds the project's test class path elements.
     */
    public IncludeProjectTestDependenciesComponentConfigurator()
    {
        super( "${project.testClasspathElements}" );
    }
}
