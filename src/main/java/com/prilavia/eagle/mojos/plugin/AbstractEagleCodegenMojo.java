/*
 * Prepares the output directories for a model-driven code generator, registers them with the Maven
 * project, and runs the generator when the model file has changed. execute first makes sure each
 * of the four output directories exists. It adds the two source directories through addSourceRoot
 * and the two resource directories as project resources, skipping any directory that is already
 * registered. It then asks the incremental BuildContext whether modelFile changed and either
 * returns early or configures and runs EsmCodeGenerator. Generation failures become BuildContext
 * markers where a location is known, and the run then fails with MojoExecutionException.
 * Subclasses supply the directories and may redirect the source-root lookup and registration
 * through getSourceRoots and addSourceRoot.
 */
package com.prilavia.eagle.mojos.plugin;

import com.prilavia.build.codegen.CgCodeSource;
import com.prilavia.build.codegen.CgSourceCodeErrorAggregator;
import com.prilavia.build.codegen.ECgException;
import com.prilavia.tools.EsmCodeGenerator;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.maven.model.Resource;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.sonatype.plexus.build.incremental.BuildContext;

/**
 * The four output-directory getters must return non-null files, because execute calls exists,
 * mkdirs and getAbsolutePath on each of them before generating.
 */
public abstract class AbstractEagleCodegenMojo extends AbstractMojo
{
    /**
     * The Build Context.
     */
    @Component
    private BuildContext buildContext;

    /**
     * Maven Project
     */
    @Parameter( defaultValue = "${project}", required = true, readonly = true )
    private MavenProject project;

    /**
     * Model file to generate code from.
     */
    @Parameter( property = "modelFile" )
    private File modelFile;

    /**
     * Package Namespace to be used for generated classes.
     */
    @Parameter( property = "namespace" )
    private String namespace;

    /**
     * Matches on absolute path strings without normalising them, so "gen" and "/base/gen" match
     * when the working directory is /base, but "a/../gen" does not. It reads
     * project.getCompileSourceRoots directly rather than getSourceRoots, so the test goal also
     * checks its resource directories against the main compile roots.
     */
    private boolean isSourceRoot( File directory )
    {
        boolean isSourceRoot = false;
        for ( String source : project.getCompileSourceRoots() )
        {
            // The guard skips building the two absolute-path strings when debug logging is off.
            if ( getLog().isDebugEnabled() )
            {
                getLog().debug( "Checking source root: " + new File( source ).getAbsolutePath() + " against " +
                        directory.getAbsolutePath() );
            }
            if ( new File( source ).getAbsolutePath().equals( directory.getAbsolutePath() ) )
            {
                isSourceRoot = true;
                break;
            }
        }

        if ( getLog().isDebugEnabled() )
        {
            getLog().debug( directory + " is" + ( isSourceRoot ? "" : " not" ) + " a source root" );
        }
        return isSourceRoot;
    }

    /**
     * Applies the same absolute-path comparison to the directory of each configured Resource,
     * ignoring its includes and excludes.
     */
    private boolean isResourceRoot( File directory )
    {
        boolean isResourceRoot = false;
        for ( Resource resource : project.getResources() )
        {
            final String resourceDirName = resource.getDirectory();
            if ( getLog().isDebugEnabled() )
            {
                getLog().debug( "Checking source root: " + new File( resourceDirName ).getAbsolutePath() + " against "
                        + directory.getAbsolutePath() );
            }
            if ( new File( resourceDirName ).getAbsolutePath().equals( directory.getAbsolutePath() ) )
            {
                isResourceRoot = true;
                break;
            }
        }

        if ( getLog().isDebugEnabled() )
        {
            getLog().debug( directory + " is" + ( isResourceRoot ? "" : " not" ) + " a resource root" );
        }
        return isResourceRoot;
    }

    /**
     * Directory creation and registration come before the delta check, so the roots are added on
     * every run, including runs that return without generating.
     */
    public void execute()
            throws MojoExecutionException
    {
        // Without this scan the same root would be added twice when it is already configured. For
        // example, the main goal's modifiable output defaults to project.build.sourceDirectory,
        // which is normally a compile root already.
        boolean addToSourceRoot = true;
        for ( String source : getSourceRoots( project ) )
        {
            if ( new File( source ).getAbsolutePath().equals( getUnmodifiableFilesOutputDirectory().getAbsolutePath() ) )
            {
                addToSourceRoot = false;
                break;
            }
        }
        // Directories are created even when generation will be skipped below, so later build steps
        // always find them on disk.
        if (! getUnmodifiableFilesOutputDirectory().exists() ) {
            getUnmodifiableFilesOutputDirectory().mkdirs();
        }
        if ( addToSourceRoot )
        {
            addSourceRoot( project, getUnmodifiableFilesOutputDirectory().getAbsolutePath() );
        }

        // The flag is reset because it may still be false from the scan of the unmodifiable
        // directory.
        addToSourceRoot = true;
        for ( String source : getSourceRoots( project ) )
        {
            if ( new File( source ).getAbsolutePath().equals( getModifiableFilesOutputDirectory().getAbsolutePath() ) )
            {
                addToSourceRoot = false;
                break;
            }
        }
        if (! getModifiableFilesOutputDirectory().exists() ) {
            getModifiableFilesOutputDirectory().mkdirs();
        }
        if ( addToSourceRoot )
        {
            addSourceRoot( project, getModifiableFilesOutputDirectory().getAbsolutePath() );
        }

        if ( !getModifiableResourcesOutputDirectory().exists() )
        {
            getModifiableResourcesOutputDirectory().mkdirs();
        }
        // A resource directory is added only if it is neither a source root nor an existing
        // resource. With the default src/main/resources this usually adds nothing, because that
        // directory is normally already a project resource.
        if ( !isSourceRoot( getModifiableResourcesOutputDirectory() ) &&
                !isResourceRoot( getModifiableResourcesOutputDirectory() ) )
        {
            // The new Resource sets only its directory, with no includes, excludes or target path.
            Resource resource = new Resource();
            resource.setDirectory( getModifiableResourcesOutputDirectory().getAbsolutePath() );
            getLog().info( "Adding resource directory " + getModifiableResourcesOutputDirectory() +
                    " to project resource path" );
            project.addResource( resource );
        }

        if ( !getUnmodifiableResourcesOutputDirectory().exists() )
        {
            getUnmodifiableResourcesOutputDirectory().mkdirs();
        }
        if ( !isSourceRoot( getUnmodifiableResourcesOutputDirectory() ) &&
                !isResourceRoot( getUnmodifiableResourcesOutputDirectory() ) )
        {
            Resource resource = new Resource();
            resource.setDirectory( getUnmodifiableResourcesOutputDirectory().getAbsolutePath() );
            getLog().info( "Adding resource directory " + getUnmodifiableResourcesOutputDirectory() + " to project resource path" );
            project.addResource( resource );
        }

        // With no change to the model, earlier markers on it are cleared and files generated by a
        // previous run are left in place.
        if ( !buildContext.hasDelta( modelFile ) )
        {
            buildContext.removeMessages( modelFile );
            return;
        }

        getLog().info( "Generating code from model file '" + modelFile + "'..." );
        getLog().info( "...unmodifiable files output directory = '" + getUnmodifiableFilesOutputDirectory() + "'" );
        getLog().info( "...modifiable files output directory = '" + getModifiableFilesOutputDirectory() + "'" );

        try
        {
            // START clears the model file's markers before new ones can be added. END refreshes
            // only the two source output directories, not the resource directories. Any other
            // event type is ignored.
            EsmCodeGenerator.CodegenListener codegenListener = new EsmCodeGenerator.CodegenListener()
            {
                @Override
                public void codeGenerateEvent( EsmCodeGenerator.CodeGenerateEvent e )
                {
                    switch ( e.getEventType() )
                    {
                        case START :
                            getLog().debug( "Event fired code generate START" );
                            getLog().info( "Generating code from model file '" + modelFile + " ..." );
                            buildContext.removeMessages( modelFile );
                            break;
                        case END :
                            getLog().debug ( "Event fired code generate END" );
                            buildContext.refresh( getUnmodifiableFilesOutputDirectory() );
                            buildContext.refresh( getModifiableFilesOutputDirectory() );
                            break;
                        default :
                            break;
                    }
                }
            };
            EsmCodeGenerator.CodegenListener[] listeners = { codegenListener };
            EsmCodeGenerator generator = new EsmCodeGenerator();
            // Each key is an enum constant's toString name, and the calls are chained. namespace
            // is passed as configured, so it is null when the property is unset. ABSOLUTE and
            // INCREMENTAL_BUILD are always false here.
            generator.setArgument( EsmCodeGenerator.GenerateParameter.MODEL_FILE.toString(), modelFile )
               .setArgument( EsmCodeGenerator.GenerateParameter.MODELS_DIR.toString(), getModelsDirectory() )
               .setArgument( EsmCodeGenerator.GenerateParameter.UNMODIFIABLE_RESOURCES_DIR.toString(), getUnmodifiableResourcesOutputDirectory() )
               .setArgument( EsmCodeGenerator.GenerateParameter.MODIFABLE_RESOURCES_DIR.toString(), getModifiableResourcesOutputDirectory() )
               .setArgument( EsmCodeGenerator.GenerateParameter.UNMODIFIABLE_OUT_DIR.toString(), getUnmodifiableFilesOutputDirectory() )
               .setArgument( EsmCodeGenerator.GenerateParameter.MODIFIABLE_OUT_DIR.toString(), getModifiableFilesOutputDirectory() )
               .setArgument( EsmCodeGenerator.GenerateParameter.NAMESPACE.toString(), namespace )
               .setArgument( EsmCodeGenerator.GenerateParameter.ABSOLUTE.toString(), false )
               .setArgument( EsmCodeGenerator.GenerateParameter.INCREMENTAL_BUILD.toString(), false )
               .setArgument( EsmCodeGenerator.GenerateParameter.CODEGEN_EVENT_LISTENERS.toString(), listeners );
            generator.generate();
        }
        catch ( ECgException e )
        {
            // Three cases are handled. A single code source gives one error marker at its line and
            // column. Aggregated errors give one marker per message. With neither, the failure is
            // only logged. All three end in MojoExecutionException.
            CgCodeSource codeSource = e.getCodeSource();
            CgSourceCodeErrorAggregator aggregatedErrors = e.getAggregatedErrors();
            if ( codeSource != null )
            {
                // A failure to place the marker is logged with its cause and does not stop the
                // exception below from being thrown.
                try
                {
                    File srcFile = codeSource.getFile();
                    buildContext.addMessage( srcFile, codeSource.getLine(), codeSource.getColumnStart(),
                            "Code generation failed: " + e.getMessage(), BuildContext.SEVERITY_ERROR, e );
                }
                catch ( Exception e1 )
                {
                    getLog().error( "Code generation failed: " + e.getMessage() + " " + codeSource, e1 );
                }
                // The build fails here whether or not the marker was placed.
                throw new MojoExecutionException( "Code generation failed: " + e.getMessage() + " " + codeSource, e );
            }
            else if ( aggregatedErrors != null )
            {
                for ( URL url : aggregatedErrors.getErrorMessages().keySet() )
                {
                    try
                    {
                        for ( CgSourceCodeErrorAggregator.Message message : aggregatedErrors.getErrorMessages().get( url ) )
                        {
                            CgCodeSource source = message.getSrcInfo();
                            // toURI can throw URISyntaxException. new File(uri) rejects any URI
                            // that is not a file: URI, such as a model inside a jar. Either one
                            // is logged and skips this model's messages; the other models still
                            // get theirs, and the exception below is still thrown.
                            URI uri = url.toURI();
                            File srcFile = new File( uri );
                            // Messages for a model file that no longer exists are skipped without
                            // any log entry.
                            if ( srcFile.exists() )
                            {
                                int lineNumber = 1;
                                int columnNumber = 1;
                                if ( source != null )
                                {
                                    lineNumber = source.getLine();
                                    columnNumber = source.getColumnStart();
                                }
                                // 0 means no message is reported
                                int severity = 0;
                                switch ( message.getSeverity() )
                                {
                                    case ERROR :
                                        severity = BuildContext.SEVERITY_ERROR;
                                        break;

                                    case INFO:
                                        // Inside this switch, continue applies to the enclosing
                                        // message loop, so INFO messages are dropped without
                                        // reaching addMessage.
                                        continue;

                                    case WARNING:
                                        severity = BuildContext.SEVERITY_WARNING;
                                        break;

                                    // Any other severity leaves severity at 0, and the check below
                                    // then adds no marker.
                                    default :
                                        break;
                                }
                                if ( severity > 0 )
                                {
                                    buildContext.addMessage( srcFile, lineNumber, columnNumber,
                                            message.getMessage(), severity, message.getCause() );
                                }
                            }
                        }
                    }
                    catch ( Exception e1 )
                    {
                        getLog().error( "Code generation failed: " + e.getMessage() + " " + url, e1 );
                    }
                }
                // Thrown after every URL has been processed, even if all markers were placed.
                throw new MojoExecutionException( "Code generation failed: " + e.getMessage(), e );
            }
            else
            {
                // No location is known, so the error goes only to the log, and no marker is added.
                getLog().error( "Code generation failed: " + e.getMessage(), e );
                throw new MojoExecutionException( "Code generation failed: " + e.getMessage(), e );
            }
        }
        catch ( Exception e )
        {
            // Covers failures outside ECgException, such as runtime exceptions from setArgument or
            // generate. A MojoExecutionException thrown inside the ECgException clause is not
            // caught here, because sibling catch clauses never catch each other's exceptions.
            getLog().error( "Code generation failed: " + e.getMessage(), e );
            throw new MojoExecutionException( "Code generation failed: " + e.getMessage(), e );
        }
    }

    /**
     * The source roots that the generated source directories are checked against: the compile ones.
     */
    protected List<String> getSourceRoots( MavenProject project )
    {
        return project.getCompileSourceRoots();
    }

    /**
     * Registers a generated source directory as a compile source root.
     */
    protected void addSourceRoot( MavenProject project, String directory )
    {
        project.addCompileSourceRoot( directory );
    }

    /**
     * Passed to the generator only as MODELS_DIR; execute never creates or checks it.
     */
    protected abstract File getModelsDirectory();

    /**
     * Compared against the source roots, created, registered, passed as UNMODIFIABLE_OUT_DIR and
     * refreshed when generation ends.
     */
    protected abstract File getUnmodifiableFilesOutputDirectory();

    /**
     * Created and added as a project resource unless already registered, then passed as
     * UNMODIFIABLE_RESOURCES_DIR. It is not refreshed at END.
     */
    protected abstract File getUnmodifiableResourcesOutputDirectory();

    /**
     * Handled like the unmodifiable resource directory, and passed under the
     * MODIFABLE_RESOURCES_DIR key.
     */
    protected abstract File getModifiableResourcesOutputDirectory();

    /**
     * Handled like the unmodifiable files directory, and passed as MODIFIABLE_OUT_DIR.
     */
    protected abstract File getModifiableFilesOutputDirectory();
}
