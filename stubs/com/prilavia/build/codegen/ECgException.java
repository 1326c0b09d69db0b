// Stand-in for the maker's code generator, which no registry serves (see README.md).
package com.prilavia.build.codegen;

/**
 * A failed code generation: with the one position it failed at, with the messages gathered from
 * the models, or with neither.
 */
public class ECgException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final CgCodeSource codeSource;

    private final CgSourceCodeErrorAggregator aggregatedErrors;

    /**
     * Either or both of codeSource and aggregatedErrors may be null.
     */
    public ECgException( String message, CgCodeSource codeSource, CgSourceCodeErrorAggregator aggregatedErrors )
    {
        super( message );
        this.codeSource = codeSource;
        this.aggregatedErrors = aggregatedErrors;
    }

    /**
     * The one position the generation failed at, or null.
     */
    public CgCodeSource getCodeSource()
    {
        return codeSource;
    }

    /**
     * The messages gathered from the models, or null.
     */
    public CgSourceCodeErrorAggregator getAggregatedErrors()
    {
        return aggregatedErrors;
    }
}
