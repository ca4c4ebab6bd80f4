/*
 * Each send builds a new mail session from the current settings; the static instance is set only
 * when Spring passes the environment, so getInstance gives null before that.
 */
package com.calvatro.project.util;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's framework mail sender: sends HTML mail through the SMTP server of the
 * settings mail.smtp.host, mail.smtp.port, from mail.from.
 */
@Component
public class MailSender implements EnvironmentAware {

    private static MailSender instance;

    private Environment environment;

    public static MailSender getInstance() {
        return instance;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
        instance = this;
    }

    /** Sends the mail and returns when the SMTP server has taken it. */
    public void sendMailSync(String subject, String html, List<String> recipients) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", environment.getProperty("mail.smtp.host"));
        props.put("mail.smtp.port", environment.getProperty("mail.smtp.port"));
        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(new InternetAddress(environment.getProperty("mail.from")));
        for (String recipient : recipients) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
        }
        message.setSubject(subject, "UTF-8");
        message.setContent(html, "text/html; charset=UTF-8");
        message.setSentDate(new Date());
        Transport.send(message);
    }
}
