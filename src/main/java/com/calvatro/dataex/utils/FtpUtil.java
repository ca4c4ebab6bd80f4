package com.calvatro.dataex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An FTP session (commons-net): passive, binary, UTF-8 names.
 */
public class FtpUtil {

    private final String host;
    private final int port;
    private final String username;
    private final String password;
    private final FTPClient client = new FTPClient();

    public FtpUtil(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    /** Connects and logs in; throws when the server refuses either. */
    public void connect() throws IOException {
        // Set before connect so the control channel uses UTF-8 for file names from the start.
        client.setControlEncoding(StandardCharsets.UTF_8.name());
        client.connect(host, port);
        // Checks the connect reply first; login is attempted only when that reply is positive.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(username, password)) {
            // The reply is taken before close, because logout sends another command that replaces
            // it.
            String reply = client.getReplyString();
            close();
            throw new IOException("FTP " + host + ":" + port + " refused: " + reply);
        }
        // Both are set after a successful login; binary type keeps file bytes unaltered.
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public FTPClient getClient() {
        return client;
    }

    /** The content of the file at the path; throws when it cannot be read. */
    public byte[] getFTPFileBytes(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // false means the transfer was refused or incomplete, and any partial bytes in out are
        // dropped.
        if (!client.retrieveFile(path, out)) {
            throw new IOException("FTP file " + path + " not read: " + client.getReplyString());
        }
        return out.toByteArray();
    }

    /** Logs out and disconnects; errors on the way out are ignored. */
    public void close() {
        try {
            if (client.isConnected()) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException e) {
            // the session is over either way
        }
    }
}
