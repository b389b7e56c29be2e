package unnamed;

/**
 * Receives the outcome of an invite sent by SmsSender or MmsSender.
 */
public interface Inviter
{
  public void onSmsSent();

  public void showSmsError();

  public void showEmailError();
}
