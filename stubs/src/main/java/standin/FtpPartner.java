package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the FTP server the platforms' prescription files are put on: Apache FtpServer on
 * 127.0.0.1 over a folder, port from -Dstandin.ftp.port (default 2121; 0 takes a free port and
 * sets the property to it), folder from -Dstandin.ftp.root (default a new temporary folder, set
 * into the property), one user from -Dstandin.ftp.user / -Dstandin.ftp.password who may write.
 */
final class FtpPartner {

    private FtpPartner() {
    }

    static void register(PartnerStandIn s) {
        try {
            String root = System.getProperty("standin.ftp.root");
            File folder = root == null ? Files.createTempDirectory("dataex-ftp").toFile() : new File(root);
            folder.mkdirs();
            System.setProperty("standin.ftp.root", folder.getAbsolutePath());

            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setServerAddress("127.0.0.1");
            listenerFactory.setPort(Integer.getInteger("standin.ftp.port", 2121));
            FtpServerFactory serverFactory = new FtpServerFactory();
            Listener listener = listenerFactory.createListener();
            serverFactory.addListener("default", listener);
            BaseUser user = new BaseUser();
            user.setName(System.getProperty("standin.ftp.user", "dataex"));
            user.setPassword(System.getProperty("standin.ftp.password", "ftp-7c2e91"));
            user.setHomeDirectory(folder.getAbsolutePath());
            user.setAuthorities(Collections.singletonList(new WritePermission()));
            serverFactory.getUserManager().save(user);
            FtpServer server = serverFactory.createServer();
            server.start();
            System.setProperty("standin.ftp.port", String.valueOf(listener.getPort()));
        } catch (IOException | FtpException e) {
            throw new IllegalStateException("FTP stand-in not started", e);
        }
    }
}
