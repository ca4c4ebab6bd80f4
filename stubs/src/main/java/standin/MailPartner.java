package standin;

import com.alibaba.fastjson.JSONObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the mail server: GreenMail's SMTP server on 127.0.0.1, port from
 * -Dstandin.smtp.port (default 3025; 0 takes a free port and sets the property to it).
 * GET /_mail lists the mails received (to, subject, body).
 */
public final class MailPartner {

    private static GreenMail greenMail;

    private MailPartner() {
    }

    static void register(PartnerStandIn s) {
        ServerSetup setup = new ServerSetup(Integer.getInteger("standin.smtp.port", 3025), "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
        if (setup.getPort() == 0) {
            setup = setup.dynamicPort();
        }
        greenMail = new GreenMail(setup);
        greenMail.start();
        System.setProperty("standin.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        s.on("/_mail", r -> received());
    }

    /** The mails received, oldest first. */
    public static List<JSONObject> received() throws Exception {
        List<JSONObject> mails = new ArrayList<>();
        for (MimeMessage message : greenMail.getReceivedMessages()) {
            JSONObject mail = new JSONObject(true);
            List<String> to = new ArrayList<>();
            for (Address address : message.getAllRecipients()) {
                to.add(address.toString());
            }
            mail.put("to", to);
            mail.put("subject", message.getSubject());
            mail.put("body", String.valueOf(message.getContent()));
            mails.add(mail);
        }
        return mails;
    }
}
