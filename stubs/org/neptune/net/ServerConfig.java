package org.neptune.net;

/**
 * Stand-in for the remote-config SDK's server addresses (no registry serves that SDK). It keeps
 * them; the stand-in contacts no server.
 */
public class ServerConfig {
    private final String[] addresses;

    public ServerConfig(String host, String uploadHost, String configPath, String uploadPath,
            String feedbackPath) {
        addresses = new String[]{host, uploadHost, configPath, uploadPath, feedbackPath};
    }
}
