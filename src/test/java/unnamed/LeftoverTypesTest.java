package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeftoverTypesTest {
  @Test public void noCredential() {
    NoCredentialException e = new NoCredentialException("none");
    assertEquals("none android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", e.getMessage() + " " + e.type);
    assertNull(new NoCredentialException(null).getMessage());
  }

  @Test public void proto() {
    ProtoMessage m = new ProtoMessage();
    Object def = m.dynamicMethod(6, null);
    assertEquals((byte) 1, m.dynamicMethod(1, null));
    for (int op : new int[] {2, 7, 8}) assertNull(m.dynamicMethod(op, null));
    assertSame(def, ((RawMessageInfo) m.dynamicMethod(3, null)).defaultInstance);
    Object made = m.dynamicMethod(4, null);
    assertTrue(made instanceof ProtoMessage && made != def);
    MessageSupplier s = (MessageSupplier) m.dynamicMethod(5, null);
    assertTrue(s.kind == 29 && s.defaultInstance == def && m.dynamicMethod(6, null) == def);
  }

  @Test public void encoderConfigs() {
    EncoderContext ctx = (name, value) -> {};
    for (ConfigModule c : new ConfigModule[] {ClientInfoEncoderConfig.INSTANCE, EventEncoderConfig.INSTANCE, MetricEncoderConfig.INSTANCE, SessionEncoderConfig.INSTANCE}) {
      assertThrows(ClassCastException.class, () -> c.encode("x", ctx));
      assertThrows(NullPointerException.class, () -> c.encode(null, ctx));
      assertThrows(ClassCastException.class, () -> c.encode(null, "ctx"));
    }
  }
}
