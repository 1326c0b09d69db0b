// Stand-in for the maker's code generator, which no registry serves (see README.md).
package com.prilavia.tools;

import com.prilavia.build.codegen.CgCodeSource;
import com.prilavia.build.codegen.CgSourceCodeErrorAggregator;
import com.prilavia.build.codegen.CgSourceCodeErrorAggregator.Severity;
import com.prilavia.build.codegen.ECgException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Generates Java code from an XML model and the models it imports: a class for each message, a
 * handler for the user to edit, and a copy of the model as the schema.
 */
public class EsmCodeGenerator
{
    /**
     * The names of the arguments that setArgument takes.
     */
    public enum GenerateParameter
    {
        MODEL_FILE, MODELS_DIR, UNMODIFIABLE_RESOURCES_DIR, MODIFABLE_RESOURCES_DIR, UNMODIFIABLE_OUT_DIR,
        MODIFIABLE_OUT_DIR, NAMESPACE, ABSOLUTE, INCREMENTAL_BUILD, CODEGEN_EVENT_LISTENERS
    }

    /**
     * Told when a generation starts and when it ends.
     */
    public interface CodegenListener
    {
        /**
         * Called at the start and at the end of a generation.
         */
        void codeGenerateEvent( CodeGenerateEvent e );
    }

    /**
     * The start or the end of a generation.
     */
    public static class CodeGenerateEvent
    {
        /**
         * Which of the two it is.
         */
        public enum EventType
        {
            START, END
        }

        private final EventType eventType;

        CodeGenerateEvent( EventType eventType )
        {
            this.eventType = eventType;
        }

        /**
         * START or END.
         */
        public EventType getEventType()
        {
            return eventType;
        }
    }

    private static final Set<String> PRIMITIVE_TYPES =
            new HashSet<>( Arrays.asList( "boolean", "int", "long", "double", "String" ) );

    private final Map<String, Object> arguments = new HashMap<>();

    /**
     * Sets the argument named by a GenerateParameter.
     */
    public EsmCodeGenerator setArgument( String name, Object value )
    {
        arguments.put( name, value );
        return this;
    }

    /**
     * Reads the model and its imports, checks them, and writes the code. ABSOLUTE and
     * INCREMENTAL_BUILD are false for every caller, which means a full generation.
     */
    public void generate() throws Exception
    {
        fire( CodeGenerateEvent.EventType.START );
        File modelFile = (File) argument( GenerateParameter.MODEL_FILE );
        if ( !modelFile.isFile() )
        {
            throw new ECgException( "Model file " + modelFile + " does not exist", null, null );
        }
        CgSourceCodeErrorAggregator errors = new CgSourceCodeErrorAggregator();
        Map<URL, Model> models = new LinkedHashMap<>();
        Model main = read( modelFile.toURI().toURL(), models, errors );

        Set<String> types = new HashSet<>( PRIMITIVE_TYPES );
        for ( Model model : models.values() )
        {
            model.messages.forEach( message -> types.add( message.name ) );
        }
        for ( Model model : models.values() )
        {
            for ( Element message : model.messages )
            {
                if ( message.fields.isEmpty() )
                {
                    errors.add( model.url, message.source, Severity.WARNING,
                            "Message " + message.name + " has no fields" );
                }
                for ( Element field : message.fields )
                {
                    if ( !types.contains( field.type ) )
                    {
                        errors.add( model.url, field.source, Severity.ERROR,
                                "Field " + field.name + " has unknown type " + field.type );
                    }
                }
            }
        }
        if ( errors.hasErrors() )
        {
            throw new ECgException( "The model " + modelFile + " has errors", null, errors );
        }

        String namespace = (String) argument( GenerateParameter.NAMESPACE );
        String pkg = namespace != null ? namespace : main.namespace;
        String header = pkg == null || pkg.isEmpty() ? "" : "package " + pkg + ";\n\n";
        String folders = pkg == null ? "" : pkg.replace( '.', '/' );
        Path out = ( (File) argument( GenerateParameter.UNMODIFIABLE_OUT_DIR ) ).toPath().resolve( folders );
        Files.createDirectories( out );
        for ( Model model : models.values() )
        {
            for ( Element message : model.messages )
            {
                write( out.resolve( message.name + ".java" ), header + messageClass( message ) );
            }
        }

        Path handler = ( (File) argument( GenerateParameter.MODIFIABLE_OUT_DIR ) ).toPath().resolve( folders )
                .resolve( main.name + "Handler.java" );
        if ( !Files.exists( handler ) )
        {
            StringBuilder methods = new StringBuilder();
            for ( Element message : main.messages )
            {
                methods.append( "\n    public void on" ).append( message.name ).append( "( " ).append( message.name )
                        .append( " message )\n    {\n    }\n" );
            }
            Files.createDirectories( handler.getParent() );
            write( handler, header + "public class " + main.name + "Handler\n{" + methods + "}\n" );
        }

        Path schema = ( (File) argument( GenerateParameter.UNMODIFIABLE_RESOURCES_DIR ) ).toPath().resolve( folders );
        Files.createDirectories( schema );
        Files.copy( modelFile.toPath(), schema.resolve( modelFile.getName() ), StandardCopyOption.REPLACE_EXISTING );
        fire( CodeGenerateEvent.EventType.END );
    }

    private Object argument( GenerateParameter parameter )
    {
        return arguments.get( parameter.toString() );
    }

    private void fire( CodeGenerateEvent.EventType type )
    {
        CodegenListener[] listeners = (CodegenListener[]) argument( GenerateParameter.CODEGEN_EVENT_LISTENERS );
        if ( listeners != null )
        {
            for ( CodegenListener listener : listeners )
            {
                listener.codeGenerateEvent( new CodeGenerateEvent( type ) );
            }
        }
    }

    /**
     * Reads the model at url into models, then the models it imports: each from the models
     * directory, else as a resource of the thread's context class loader.
     */
    private Model read( URL url, Map<URL, Model> models, CgSourceCodeErrorAggregator errors ) throws Exception
    {
        Model model = new Model( url );
        models.put( url, model );
        File file = "file".equals( url.getProtocol() ) ? new File( url.toURI() ) : null;
        try ( InputStream in = url.openStream() )
        {
            SAXParserFactory.newInstance().newSAXParser().parse( in, new DefaultHandler()
            {
                private Locator locator;

                @Override
                public void setDocumentLocator( Locator locator )
                {
                    this.locator = locator;
                }

                @Override
                public void startElement( String uri, String localName, String qName, Attributes attributes )
                {
                    Element element = new Element( attributes.getValue( "name" ), attributes.getValue( "type" ),
                            new CgCodeSource( file, locator.getLineNumber(), locator.getColumnNumber() ) );
                    switch ( qName )
                    {
                        case "model" :
                            model.name = element.name;
                            model.namespace = attributes.getValue( "namespace" );
                            break;
                        case "import" :
                            model.imports.add( new Element( attributes.getValue( "model" ), null, element.source ) );
                            break;
                        case "message" :
                            model.messages.add( element );
                            break;
                        case "field" :
                            model.messages.get( model.messages.size() - 1 ).fields.add( element );
                            break;
                        default :
                            break;
                    }
                }
            } );
        }
        catch ( SAXParseException e )
        {
            throw new ECgException( e.getMessage(), new CgCodeSource( file, e.getLineNumber(), e.getColumnNumber() ),
                    null );
        }

        File modelsDirectory = (File) argument( GenerateParameter.MODELS_DIR );
        for ( Element imported : model.imports )
        {
            File local = modelsDirectory == null ? null : new File( modelsDirectory, imported.name );
            URL importUrl = local != null && local.isFile() ? local.toURI().toURL()
                    : Thread.currentThread().getContextClassLoader().getResource( imported.name );
            if ( importUrl == null )
            {
                errors.add( url, imported.source, Severity.ERROR, "Imported model " + imported.name + " not found" );
            }
            else if ( !models.containsKey( importUrl ) )
            {
                errors.add( url, imported.source, Severity.INFO, "Read imported model " + importUrl );
                read( importUrl, models, errors );
            }
        }
        return model;
    }

    private static String messageClass( Element message )
    {
        StringBuilder fields = new StringBuilder();
        StringBuilder methods = new StringBuilder();
        for ( Element field : message.fields )
        {
            String property = Character.toUpperCase( field.name.charAt( 0 ) ) + field.name.substring( 1 );
            fields.append( "    private " ).append( field.type ).append( ' ' ).append( field.name ).append( ";\n" );
            methods.append( String.format( "\n    public %1$s get%2$s()\n    {\n        return %3$s;\n    }\n"
                    + "\n    public void set%2$s( %1$s %3$s )\n    {\n        this.%3$s = %3$s;\n    }\n",
                    field.type, property, field.name ) );
        }
        return "public class " + message.name + "\n{\n" + fields + methods + "}\n";
    }

    private static void write( Path path, String text ) throws Exception
    {
        Files.write( path, text.getBytes( StandardCharsets.UTF_8 ) );
    }

    /**
     * A model as read: its name, namespace, imports and messages.
     */
    private static class Model
    {
        private final URL url;

        private String name;

        private String namespace;

        private final List<Element> imports = new ArrayList<>();

        private final List<Element> messages = new ArrayList<>();

        Model( URL url )
        {
            this.url = url;
        }
    }

    /**
     * An import, message or field of a model, with where it stands.
     */
    private static class Element
    {
        private final String name;

        private final String type;

        private final CgCodeSource source;

        private final List<Element> fields = new ArrayList<>();

        Element( String name, String type, CgCodeSource source )
        {
            this.name = name;
            this.type = type;
            this.source = source;
        }
    }
}
