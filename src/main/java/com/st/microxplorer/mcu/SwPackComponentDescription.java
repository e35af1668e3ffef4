/*
 * Read-only description of a software pack component: identification and version fields,
 * documentation, a diagnostic with its severity, and a reference parameter with initial and
 * default values.
 */
package com.st.microxplorer.mcu;

import java.util.List;

public interface SwPackComponentDescription {
    String getVendor();

    String getGroup();

    String getSubgroup();

    String getVariant();

    String getVersion();

    String getDescription();

    String getDocumentation();

    List<String> getComponentsDoc();

    String getDiagnostic();

    SwPackDiagnosticSeverity getSeverity();

    String getRefParamName();

    String getPdscClass();

    String getApiVersion();

    String getRefParamInitialValue();

    String getRefParamDefaultValue();
}
