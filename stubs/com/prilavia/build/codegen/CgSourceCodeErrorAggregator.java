// Stand-in for the maker's code generator, which no registry serves (see README.md).
package com.prilavia.build.codegen;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The messages found in the models of one generation, keyed by the URL of the model they stand in.
 */
public class CgSourceCodeErrorAggregator
{
    /**
     * How grave a message is.
     */
    public enum Severity
    {
        ERROR, WARNING, INFO
    }

    /**
     * One message, with the position it stands at.
     */
    public static class Message
    {
        private final CgCodeSource srcInfo;

        private final Severity severity;

        private final String message;

        private Message( CgCodeSource srcInfo, Severity severity, String message )
        {
            this.srcInfo = srcInfo;
            this.severity = severity;
            this.message = message;
        }

        /**
         * Where the message stands.
         */
        public CgCodeSource getSrcInfo()
        {
            return srcInfo;
        }

        /**
         * How grave the message is.
         */
        public Severity getSeverity()
        {
            return severity;
        }

        /**
         * The text of the message.
         */
        public String getMessage()
        {
            return message;
        }

        /**
         * The messages of this generator come from the models, never from an exception: null.
         */
        public Throwable getCause()
        {
            return null;
        }
    }

    private final Map<URL, Set<Message>> errorMessages = new LinkedHashMap<>();

    /**
     * The messages, keyed by the URL of the model they stand in.
     */
    public Map<URL, Set<Message>> getErrorMessages()
    {
        return errorMessages;
    }

    /**
     * Adds a message on the model at url.
     */
    public void add( URL url, CgCodeSource srcInfo, Severity severity, String message )
    {
        errorMessages.computeIfAbsent( url, key -> new LinkedHashSet<>() )
                .add( new Message( srcInfo, severity, message ) );
    }

    /**
     * Whether any message is an ERROR.
     */
    public boolean hasErrors()
    {
        return errorMessages.values().stream().flatMap( Set::stream )
                .anyMatch( message -> message.severity == Severity.ERROR );
    }
}
