package com.prilavia.eagle.mojos.plugin;

import java.io.File;
import java.util.List;

import javax.inject.Named;

import org.codehaus.plexus.classworlds.realm.ClassRealm;
import org.codehaus.plexus.component.configurator.BasicComponentConfigurator;
import org.codehaus.plexus.component.configurator.ComponentConfigurationException;
import org.codehaus.plexus.component.configurator.ConfigurationListener;
import org.codehaus.plexus.component.configurator.expression.ExpressionEvaluator;
import org.codehaus.plexus.configuration.PlexusConfiguration;

/**
 * Configures a mojo the way Maven's basic configurator does, after adding the project's compile
 * class path elements to the plugin's class realm, so that the generator can import a model packed
 * in one of the project's dependencies.
 */
@Named( "include-project-dependencies" )
public class IncludeProjectDependenciesComponentConfigurator extends BasicComponentConfigurator
{
    private final String classpathExpression;

    /**
     * The configurator that adds the project's compile class path elements.
     */
    public IncludeProjectDependenciesComponentConfigurator()
    {
        this( "${project.compileClasspathElements}" );
    }

    /**
     * For a configurator that adds the class path elements that the expression gives.
     */
    protected IncludeProjectDependenciesComponentConfigurator( String classpathExpression )
    {
        this.classpathExpression = classpathExpression;
    }

    /**
     * Adds the class path elements to the plugin's realm, then configures the mojo.
     */
    @Override
    public void configureComponent( Object component, PlexusConfiguration configuration,
            ExpressionEvaluator expressionEvaluator, ClassRealm containerRealm, ConfigurationListener listener )
            throws ComponentConfigurationException
    {
        try
        {
            for ( Object element : (List<?>) expressionEvaluator.evaluate( classpathExpression ) )
            {
                containerRealm.addURL( new File( element.toString() ).toURI().toURL() );
            }
        }
        catch ( Exception e )
        {
            throw new ComponentConfigurationException( "Unable to add the project class path to the plugin's: "
                    + e.getMessage(), e );
        }
        super.configureComponent( component, configuration, expressionEvaluator, containerRealm, listener );
    }
}
