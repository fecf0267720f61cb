package com.elverel.healthrunner;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Strings;
import com.elverel.healthcore.ValidationResult;
import com.elverel.hostedutils.JsonHelper;

import java.io.File;

/**
 * Represents the definition of the parameters to use by a Health Runner.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public final class HealthRunnerParameters implements IHealthRunnerParameters {
    /**
     * The constant value indicating that the command port is undefined.
     */
    public static final int UNDEFINED_COMMAND_PORT = -1;

    /**
     * The name of the Health Runner.
     */
    private String m_name;

    /**
     * The file path of the configuration of the Health Runner.
     */
    private String m_configurationFile;

    /**
     * The file path of the report of the Health Runner.
     */
    private String m_reportFile;

    /**
     * The port that the Health Runner listens for inter-process commands.
     */
    private int m_commandPort;

    /**
     * Creates an empty instance of the definition of the
     * parameters used by a Health Runner.
     * <p>
     * The default constructor is needed by the JSON library
     * to be able to transform a JSON string into a
     * Health Runner parameters object.
     * </p>
     */
    public HealthRunnerParameters() {
    }

    /**
     * Creates the parameters with an undefined command port.
     * <param name="name">The name of the Health Runner.</param>
     * <param name="configurationFile">The configuration file of the Health Runner.</param>
     * <param name="reportFile">The report file of the Health Runner.</param>
     */
    public HealthRunnerParameters(final String name, final String configurationFile,
            final String reportFile) {
        // The command port is set to -1, which marks it as undefined.
        this(name, configurationFile, reportFile, HealthRunnerParameters.UNDEFINED_COMMAND_PORT);
    }

    /**
     * Creates the parameters.
     * <param name="name">the name of the Health Runner.</param>
     * <param name="configurationFile">the configuration file of the Health Runner.</param>
     * <param name="reportFile">the report file of the Health Runner.</param>
     * <param name="commandPort">the port that the Health Runner listens for inter-process
     * commands.</param>
     */
    public HealthRunnerParameters(final String name, final String configurationFile,
            final String reportFile, final int commandPort) {
        // The setters do no checks, so invalid values are accepted here and only rejected later by
        // validate.
        this.setName(name);
        this.setConfigurationFile(configurationFile);
        this.setReportFile(reportFile);
        this.setCommandPort(commandPort);
    }

    /**
     * Sets the name of the Health Runner.
     * <param name="name">the name of the Health Runner.</param>
     */
    public void setName(final String name) {
        this.m_name = name;
    }

    /**
     * Gets the name of the Health Runner.
     * <returns>the name of the Health Runner.</returns>
     */
    @Override
    public String getName() {
        return this.m_name;
    }

    /**
     * Sets the file path of the configuration of the Health Runner.
     * <param name="configurationFile">the file path of the configuration of the
     * Health Runner.</param>
     */
    public void setConfigurationFile(final String configurationFile) {
        this.m_configurationFile = configurationFile;
    }

    /**
     * Gets the file path of the configuration of the Health Runner.
     * <returns>the file path of the configuration of the Health Runner.</returns>
     */
    @Override
    public String getConfigurationFile() {
        return this.m_configurationFile;
    }

    /**
     * Sets the file path of the report of the Health Runner.
     * <param name="reportFile">the file path of the report of the
     * Health Runner.</param>
     */
    public void setReportFile(final String reportFile) {
        this.m_reportFile = reportFile;
    }

    /**
     * Gets the file path of the report of the Health Runner.
     * <returns>the file path of the report of the Health Runner.</returns>
     */
    @Override
    public String getReportFile() {
        return this.m_reportFile;
    }

    /**
     * Sets the command port.
     * <param name="commandPort">The command port.</param>
     */
    public void setCommandPort(final int commandPort) {
        this.m_commandPort = commandPort;
    }

    /**
     * Gets the command port.
     * <returns>The command port.</returns>
     */
    @Override
    public int getCommandPort() {
        return this.m_commandPort;
    }

    /**
     * Validates the specified parameters of a Health Runner.
     * <param name="parameters">The parameters of a Health Runner.</param>
     * <returns>A validation result indicating if the parameters of a Health Runner
     * are valid or not. In case of failure the reason of the validation failure is returned.</returns>
     */
    public static ValidationResult validate(final IHealthRunnerParameters parameters) {
        // The checks run in the order name, configuration file, report file, and the first failure
        // is returned; the command port is never validated.
        ValidationResult result = HealthRunnerParameters.validateHealthRunnerName(parameters
                .getName());
        if (!result.isValid()) {
            return result;
        }

        result = HealthRunnerParameters.validateConfigurationFile(parameters.getConfigurationFile());
        if (!result.isValid()) {
            return result;
        }

        result = HealthRunnerParameters.validateReportFile(parameters.getReportFile());
        if (!result.isValid()) {
            return result;
        }

        return ValidationResult.createSuccessResult();
    }

    /**
     * Validates the specified name of a Health Runner.
     * <param name="name">The name of a Health Runner.</param>
     * <returns>A validation result indicating if the name of a Health Runner
     * is valid or not. In case of failure the reason of the validation failure is returned.</returns>
     */
    private static ValidationResult validateHealthRunnerName(final String name) {
        // A null name and an empty name are both rejected with the same message.
        if (Strings.isNullOrEmpty(name)) {
            return ValidationResult.createFailureResult("The name of the Health Runner can not be empty");
        }

        return ValidationResult.createSuccessResult();
    }

    /**
     * Validates the specified file path of a configuration file.
     * <param name="filePath">A file path of a configuration file.</param>
     * <returns>A validation result indicating if the file path of a configuration file
     * is valid or not. In case of failure the reason of the validation failure is returned.</returns>
     */
    private static ValidationResult validateConfigurationFile(final String filePath) {
        if (Strings.isNullOrEmpty(filePath)) {
            return ValidationResult.createFailureResult("The configuration file path of the Health Runner can not be empty.");
        }

        // The path is checked for existence only; a directory or an unreadable file still passes.
        final File file = new File(filePath);
        if (!file.exists()) {
            final String reason = String.format("The configuration file: %s of the Health Runner does not exist.", filePath);
            return ValidationResult.createFailureResult(reason);
        }

        return ValidationResult.createSuccessResult();
    }

    /**
     * Validates the specified file path of a report file.
     * <param name="filePath">A file path of a report file.</param>
     * <returns>A validation result indicating if the file path of a report file
     * is valid or not. In case of failure the reason of the validation failure is returned.</returns>
     */
    private static ValidationResult validateReportFile(final String filePath) {
        // Only emptiness is checked, because the report file may not exist yet.
        if (Strings.isNullOrEmpty(filePath)) {
            return ValidationResult.createFailureResult("The report file path of the the Health Runner can not be empty.");
        }

        return ValidationResult.createSuccessResult();
    }

    /**
     * Transforms the current object to a JSON string.
     * <returns>The JSON string.</returns>
     */
    public String toJsonString() {
        // Fields that are null are left out of the output because of the NON_NULL inclusion on the
        // class.
        return JsonHelper.objectToJsonString(this);
    }

    /**
     * Transforms a JSON string to a Health Runner parameters object.
     * <param name="content">The JSON string.</param>
     * <returns>The Health Runner parameters object.</returns>
     */
    public static HealthRunnerParameters fromJsonString(final String content) {
        // JsonHelper needs the public no-argument constructor and setters.
        return JsonHelper.objectFromJsonString(HealthRunnerParameters.class, content);
    }
}
