package com.prilavia;

import com.prilavia.tools.AsmCodeGenerator;

import java.io.File;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.sonatype.plexus.build.incremental.BuildContext;

/**
 * Code Generation Mojo.
 * Implements a maven plugin mojo that generates code from asml model files.
 */
@SuppressWarnings("unused")
@org.apache.maven.plugins.annotations.Mojo(name="codegen")
public final class CodegenMojo extends AbstractMojo  {

	/**
	 * Helper class that provides for incremental build.
	 */
	@Component
	private BuildContext buildContext;

	/**
	 * Project context
	 */
	@Parameter(required = true, readonly = true, property = "project")
	private MavenProject project;

	
	/**
	 * The asml model file for which to generate code.
	 */
	@Parameter(required = true)
	private File modelFile;
	
	/**
	 * The root directory that holds all referenced models.
	 */
	@Parameter(required = false)
	private File modelsDirectory;
	
	/**
	 * The directory into which to generate the unmodifiable
	 * source files. This directory is automatically added to
	 * the compile roots.
	 */
	@Parameter(required = true, property = "unmodifiableFilesOutputDirectory")
	private File unmodifiableFilesOutputDirectory;
	
	/**
	 * The directory into which to generate the modifiable samples.
	 * This directory is automatically added to the compile roots.
	 */
	@Parameter(required = true)
	private File modifiableFilesOutputDirectory;
	
	/**
	 * The directory into which to generate the resources files
	 * such as the schema XML file. by default these are not added
	 * to the compile root.
	 */
	@Parameter(required = true)
	private File resourcesOutputDirectory;
	
    /**
     * The namespace to use.
     */
    @Parameter(required = false)
    private String namespace;


	/* (non-Javadoc)
	 * @see org.apache.maven.plugin.Mojo#execute()
	 */
	@Override
	public void execute() throws org.apache.maven.plugin.MojoExecutionException {
		// make sure that we have added the output directory to the compile roots
		boolean found = false;
		// Paths are compared in absolute form so a root given relatively and one given absolutely
		// still match, and the directory is never registered twice.
		// unmodifiableFilesOutputDirectory has no default and must be configured.
		for(String cr : project.getCompileSourceRoots()) {
            if(new File(cr).getAbsolutePath().equals(unmodifiableFilesOutputDirectory.getAbsolutePath())) {
            	found = true;
            	break;
            }			
		}
		if(!unmodifiableFilesOutputDirectory.exists()) {
			unmodifiableFilesOutputDirectory.mkdirs();
		}
		// Roots are registered before the delta check, so the compile sees generated sources even
		// on builds that skip generation.
		if(!found) {
			project.addCompileSourceRoot(unmodifiableFilesOutputDirectory.getAbsolutePath());
		}
		
		// make sure that we have added the samples output directory to the compile roots
		found = false;
		for(String cr : project.getCompileSourceRoots()) {
            if(new File(cr).getAbsolutePath().equals(modifiableFilesOutputDirectory.getAbsolutePath())) {
            	found = true;
            	break;
            }			
		}
		if(!modifiableFilesOutputDirectory.exists()) {
			modifiableFilesOutputDirectory.mkdirs();
		}
		// The resources directory is created but, unlike the two source directories, never added
		// to the compile roots.
		if(!resourcesOutputDirectory.exists()) {
			resourcesOutputDirectory.mkdirs();
		}
		if(!found) {
			project.addCompileSourceRoot(modifiableFilesOutputDirectory.getAbsolutePath());
		}
		
		// check if we need to build
        if (!buildContext.hasDelta(modelFile)) {
            buildContext.removeMessages(modelFile);
            return;
        }

		// generate
		getLog().info("Generating code from model file '" + modelFile + "'...");
		getLog().info("...unmodifiable files output directory = '" + unmodifiableFilesOutputDirectory + "'");
		getLog().info("...modifiable files output directory = '" + modifiableFilesOutputDirectory + "'");
		
		try {
			if(namespace == null)
				AsmCodeGenerator.generate(modelFile, modelsDirectory, resourcesOutputDirectory, unmodifiableFilesOutputDirectory, modifiableFilesOutputDirectory, null, false);
			else 
				AsmCodeGenerator.generate(modelFile, modelsDirectory, resourcesOutputDirectory, unmodifiableFilesOutputDirectory, modifiableFilesOutputDirectory, namespace, false);
			// Refreshing tells the build context that files under these directories changed on
			// disk.
			buildContext.refresh(unmodifiableFilesOutputDirectory);
			buildContext.refresh(modifiableFilesOutputDirectory);
			// Messages on the model are cleared only after generation succeeds.
			buildContext.removeMessages(modelFile);
		}
		catch(Exception e) {
			// Any exception, including runtime ones, becomes a Maven build failure with the cause
			// attached.
			throw new MojoExecutionException("Code generation failed", e);
		}	
	}
}
