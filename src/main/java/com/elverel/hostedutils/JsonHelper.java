package com.elverel.hostedutils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Holds functionality for turning objects into JSON and back; a failure is thrown as an
 * {@link UncheckedIOException} that carries its cause.
 */
public final class JsonHelper
{
    /**
     * Writes Joda times as ISO text, so the files stay readable.
     */
    private static final ObjectMapper s_objectMapper = new ObjectMapper()
        .registerModule(new JodaModule())
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    /**
     * Writes an object to a JSON file.
     * @param object an object to write.
     * @param filePath a path of the file to write.
     */
    public static void objectToJsonFile(Object object, String filePath)
    {
        try
        {
            // Pretty printing is for files only; objectToJsonString writes compact JSON. An
            // existing file is overwritten.
            s_objectMapper.writerWithDefaultPrettyPrinter().writeValue(new File(filePath), object);
        }
        catch(IOException e)
        {
            // Wrapping keeps the checked exception out of callers' signatures; getCause returns
            // the original IOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads an object from a JSON file.
     * @param <T> a type of the object to read.
     * @param classType a type of the object to read.
     * @param filePath a path of the file to read.
     * @return
     *     the object read.
     */
    public static <T> T objectFromJsonFile(Class<T> classType, String filePath)
    {
        try
        {
            // With Jackson's defaults, a property in the file that the type does not know makes
            // the read fail.
            return s_objectMapper.readValue(new File(filePath), classType);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes an object to a JSON string.
     * @param object an object to write.
     * @return
     *     the JSON string.
     */
    public static String objectToJsonString(Object object)
    {
        try
        {
            // The shared mapper is configured once at class load, and a configured Jackson mapper
            // may be used from several threads at once.
            return s_objectMapper.writeValueAsString(object);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads an object from a JSON string.
     * @param <T> a type of the object to read.
     * @param classType a type of the object to read.
     * @param content the JSON string.
     * @return
     *     the object read.
     */
    public static <T> T objectFromJsonString(Class<T> classType, String content)
    {
        try
        {
            return s_objectMapper.readValue(content, classType);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
