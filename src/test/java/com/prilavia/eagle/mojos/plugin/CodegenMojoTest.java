/*
 * Runs CodegenMojo directly, without Maven. The test sets the mojo's fields by reflection and
 * gives it a build context that reports every file as unchanged and records each file whose
 * messages are cleared. It executes the same mojo twice on one project. It then checks three
 * things: the source roots are registered once, the model's messages are cleared on each run, and
 * the output directories exist but hold nothing.
 */
package com.prilavia.eagle.mojos.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.project.MavenProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.plexus.build.incremental.DefaultBuildContext;

/**
 * The main generate goal, run without Maven.
 */
public class CodegenMojoTest
{
    /**
     * JUnit makes a fresh folder before the test and deletes it after, so none of the output
     * directories exist when the test starts.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An IDE's build context reports no delta for an unchanged model: execute registers the
     * directories once, clears the model's messages and generates nothing.
     */
    @Test
    public void unchangedModelIsRegisteredButNotGenerated() throws Exception
    {
        File model = folder.newFile( "orders.xml" );
        Files.write( model.toPath(),
                "<model name=\"Orders\" namespace=\"o\"><message name=\"Order\"/></model>".getBytes( "UTF-8" ) );
        List<File> cleared = new ArrayList<>();
        MavenProject project = new MavenProject();
        CodegenMojo mojo = new CodegenMojo();
        set( mojo, "buildContext", new DefaultBuildContext()
        {
            @Override
            public boolean hasDelta( File file )
            {
                // Every file counts as unchanged, which puts the mojo on its unchanged-model path
                // on both runs.
                return false;
            }

            @Override
            public void removeMessages( File file )
            {
                // Records each call, so the test can count one clear per execute.
                cleared.add( file );
            }
        } );
        set( mojo, "project", project );
        set( mojo, "modelFile", model );
        // Index 1 and index 4 are the two code directories expected as compile source roots; the
        // two resources directories are expected as resources.
        String[] directories = { "modelsDirectory", "unmodifiableFilesOutputDirectory",
            "unmodifiableResourcesOutputDirectory", "modifiableResourcesOutputDirectory", "modifiableFilesOutputDirectory" };
        for ( String directory : directories )
        {
            set( mojo, directory, new File( folder.getRoot(), directory ) );
        }

        mojo.execute();
        mojo.execute();

        // A list of exactly two paths shows that the second execute added no duplicate root; the
        // paths are absolute because path() builds them that way.
        assertEquals( Arrays.asList( path( directories[1] ), path( directories[4] ) ), project.getCompileSourceRoots() );
        assertEquals( 2, project.getResources().size() );
        // The model's messages are cleared on both runs, though no generation happens.
        assertEquals( Arrays.asList( model, model ), cleared );
        // The loop starts at 1 because the models directory is not an output. File.list() gives
        // null for a missing directory, which fails the comparison with an empty array, so each
        // output directory must have been created and left empty.
        for ( int i = 1; i < directories.length; i++ )
        {
            assertArrayEquals( new String[0], new File( path( directories[i] ) ).list() );
        }
    }

    /**
     * Builds the same path that the test set on the mojo, so the source roots can be compared as
     * strings.
     */
    private String path( String directory )
    {
        return new File( folder.getRoot(), directory ).getAbsolutePath();
    }

    private static void set( Object target, String name, Object value ) throws Exception
    {
        // The loop has no end condition and stops only by returning. For a name that no class
        // declares, type becomes null after Object, and getDeclaredField then throws
        // NullPointerException.
        for ( Class<?> type = target.getClass(); ; type = type.getSuperclass() )
        {
            try
            {
                Field field = type.getDeclaredField( name );
                // Lets the test write fields that are not public.
                field.setAccessible( true );
                field.set( target, value );
                return;
            }
            catch ( NoSuchFieldException e )
            {
                // declared in a superclass
            }
        }
    }
}
