package com.prideren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prideren.api.auth.Credential;
import com.prideren.api.auth.InMemoryCredentialCache;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

/** The recognition client against the local replacement of the API (server/start.sh). */
public class PriderenClientTest {

    // A black and white captcha of the local gateway: a plain picture.
    static final String PLAIN = "http://127.0.0.1:8090/s1/captcha";

    @Test
    public void aPlainPictureIsTaggedSafe() throws Exception {
        List<RecognitionResult> results = new PriderenClient("app1", "secret1").recognize(new RecognitionRequest(PLAIN));
        Tag first = results.get(0).getTags().get(0);
        assertEquals("sfw", first.getName());
        assertEquals(1.0, first.getProbability(), 0.01);
        assertEquals("nsfw", results.get(0).getTags().get(1).getName());
    }

    @Test
    public void aWrongSecretIsRefused() {
        try {
            new PriderenClient("app2", "wrong").recognize(new RecognitionRequest(PLAIN));
            fail("a wrong secret got a credential");
        } catch (IOException e) {
            assertEquals("Wrong app id or secret", e.getMessage());
        }
    }

    @Test
    public void aCredentialIsReusedUntilItExpiresOrIsRefused() throws Exception {
        InMemoryCredentialCache cache = InMemoryCredentialCache.getInstance();
        PriderenClient client = new PriderenClient("app3", "secret3");
        client.recognize(new RecognitionRequest(PLAIN));
        Credential first = cache.getCredential("app3");
        client.recognize(new RecognitionRequest(PLAIN));
        assertSame(first, cache.getCredential("app3"));

        cache.putCredential("app3", new Credential(first.getAccessToken(), System.currentTimeMillis() - 1));
        client.recognize(new RecognitionRequest(PLAIN));
        assertTrue(!cache.getCredential("app3").getAccessToken().equals(first.getAccessToken()));

        Credential refused = new Credential("not-issued", System.currentTimeMillis() + 60000);
        cache.putCredential("app3", refused);
        assertEquals(1, client.recognize(new RecognitionRequest(PLAIN)).size());
        assertNotSame(refused, cache.getCredential("app3"));
    }
}
