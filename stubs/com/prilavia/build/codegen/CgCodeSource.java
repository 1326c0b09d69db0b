// Stand-in for the maker's code generator, which no registry serves (see README.md).
package com.prilavia.build.codegen;

import java.io.File;

/**
 * Where something stands in a model file: the file, the line and the column.
 */
public class CgCodeSource
{
    private final File file;

    private final int line;

    private final int columnStart;

    /**
     * A position in a model; the file is null for a model that is not on disk.
     */
    public CgCodeSource( File file, int line, int columnStart )
    {
        this.file = file;
        this.line = line;
        this.columnStart = columnStart;
    }

    /**
     * The model file, or null for a model that is not on disk.
     */
    public File getFile()
    {
        return file;
    }

    /**
     * The line, from 1.
     */
    public int getLine()
    {
        return line;
    }

    /**
     * The column, from 1.
     */
    public int getColumnStart()
    {
        return columnStart;
    }

    /**
     * The position as file:line:column, for messages.
     */
    @Override
    public String toString()
    {
        return file + ":" + line + ":" + columnStart;
    }
}
