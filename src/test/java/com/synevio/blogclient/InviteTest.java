package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.InviteForm;

public class InviteTest
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    start("MetaWeblog");
  }

  @Before
  public void openForm()
  {
    await(List.class, text("myblogs.title"));
    press(text("invite.label"));
    await(InviteForm.class, text("invite.label"));
  }

  @After
  public void closeForm()
  {
    await(InviteForm.class, text("invite.label"));
    press(Command.BACK);
  }

  /** An SMS invite goes to the number with the form's text, and the number is emptied. */
  @Test
  public void invitesBySms() throws Exception
  {
    int sent = outboxSize();
    type(text("number.label"), "+491511234567");
    type(text("text.label"), "Come and read");
    press(text("send.label"));
    dismiss("sent.label");
    Properties m = message(sent + 1);
    assertEquals("sms", m.getProperty("scheme"));
    assertEquals("+491511234567", m.getProperty("address"));
    assertEquals("Come and read", m.getProperty("text"));
    InviteForm form = await(InviteForm.class, text("invite.label"));
    assertEquals("", ((TextField) form.get(1)).getString());
  }

  /** Switching to Email and back works; an email invite is an MMS with subject and text. */
  @Test
  public void invitesByEmailAndSwitchesBack() throws Exception
  {
    int sent = outboxSize();
    sendVia(text("email.label"));
    type(text("address.label"), "friend@example.org");
    press(text("send.label"));
    dismiss("sent.label");
    Properties m = message(sent + 1);
    assertEquals("mms", m.getProperty("scheme"));
    assertEquals("friend@example.org", m.getProperty("address"));
    assertEquals("My blog", m.getProperty("subject"));
    assertEquals("text/plain", m.getProperty("part1.mimeType"));
    assertEquals("Read my blog!", new String(Files.readAllBytes(new File(dir, "outbox/" + (sent + 1) + "/part1").toPath()), "UTF-8"));
    InviteForm form = await(InviteForm.class, text("invite.label"));
    sendVia(text("sms.label"));
    assertEquals(3, form.size());
    assertEquals(text("number.label"), form.get(1).getLabel());
    assertEquals(text("text.label"), form.get(2).getLabel());
  }

  /** SmsSender.isValidNumber through the form: only an optional '+' and digits are sent. */
  @Test
  public void refusesMissingAndInvalidNumbers() throws Exception
  {
    int sent = outboxSize();
    refuses(text("number.label"), "  ", "missingphonenumber.error");
    for (String number : new String[] {"12ab", "+", "1+2", "0151 123"})
      refuses(text("number.label"), number, "invalidnumber.error");
    assertEquals(sent, outboxSize());
  }

  /** MmsSender.isValidEmail through the form: a name, one '@', a domain with a dot and a 2-4 letter end. */
  @Test
  public void refusesMissingAndInvalidAddresses() throws Exception
  {
    int sent = outboxSize();
    sendVia(text("email.label"));
    refuses(text("address.label"), "", "missingemailaddress.error");
    for (String address : new String[] {"a@b", "@b.org", "a@b.c", "a@b.museum", "a@.org", "a b@c.org", "a@b@c.org"})
      refuses(text("address.label"), address, "invalidaddress.error");
    assertEquals(sent, outboxSize());
  }

  /** A send the phone refuses shows smssend.error or emailsend.error. */
  @Test
  public void showsSendFailures() throws Exception
  {
    File blocked = new File(dir, "blocked");
    Files.write(blocked.toPath(), new byte[0]);
    System.setProperty("standin.outbox", blocked.getPath());
    try
    {
      type(text("number.label"), "12345");
      press(text("send.label"));
      dismiss("smssend.error");
      await(InviteForm.class, text("invite.label"));
      sendVia(text("email.label"));
      type(text("address.label"), "friend@example.org");
      press(text("send.label"));
      dismiss("emailsend.error");
    }
    finally
    {
      System.setProperty("standin.outbox", new File(dir, "outbox").getPath());
    }
  }

  /** Types the value, presses Send, and expects the error alert and the form back. */
  private static void refuses(String label, String value, String error)
  {
    await(InviteForm.class, text("invite.label"));
    type(label, value);
    press(text("send.label"));
    dismiss(error);
    await(InviteForm.class, text("invite.label"));
  }

  /** Awaits the alert with this key's text and dismisses it. */
  private static void dismiss(String key)
  {
    awaitAlert(text(key));
    press(Command.OK);
  }

  /** Picks Send via as the user does: selects the entry and notifies the form. */
  private static void sendVia(String label)
  {
    ChoiceGroup choice = (ChoiceGroup) item(text("sendvia.label"));
    for (int i = 0; i < choice.size(); i++)
      if (choice.getString(i).equals(label))
        choice.setSelectedIndex(i, true);
    choice.notifyStateChanged();
    assertSame(choice, ((InviteForm) current()).get(0));
  }

  private static int outboxSize()
  {
    String[] names = new File(dir, "outbox").list();
    return names == null ? 0 : names.length;
  }
}
