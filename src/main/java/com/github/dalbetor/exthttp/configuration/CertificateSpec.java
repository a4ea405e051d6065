/*
 * Holds the certificate chain file, private key file and key password for a TLS setup, plus a
 * testing flag that starts false.
 */
package com.github.dalbetor.exthttp.configuration;

import java.io.File;

public class CertificateSpec {

    /**
     * Null until set; the files are stored without checking that they exist.
     */
    private File keyCertChainFile;
    private File keyFile;
    private String keyPassword;
    /**
     * Boxed, so setTesting(null) can clear it, and getTesting then returns null.
     */
    private Boolean testing = false;

    public File getKeyCertChainFile() {
        return keyCertChainFile;
    }

    public File getKeyFile() {
        return keyFile;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public Boolean getTesting() {
        return testing;
    }

    public void setKeyCertChainFile(File keyCertChainFile) {
        this.keyCertChainFile = keyCertChainFile;
    }

    public void setKeyFile(File keyFile) {
        this.keyFile = keyFile;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public void setTesting(Boolean testing) {
        this.testing = testing;
    }
}
