package cn.nortalin;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The whole gateway, on a random port, on an in-memory database with the test's remote-service data; tokens are
 * signed with a key made for the run, which the test's JwtDecoder trusts in place of the sign-in
 * server's key set.
 */
@SpringBootTest(classes = {GatewayApplication.class, GatewayTest.Keys.class}, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class GatewayTest {

    private static final KeyPair KEYS = keys();

    @Autowired
    protected MockMvc mvc;

    @TestConfiguration
    static class Keys {
        @Bean
        JwtDecoder jwtDecoder() {
            return NimbusJwtDecoder.withPublicKey((RSAPublicKey) KEYS.getPublic()).build();
        }
    }

    /**
     * A signed token for the user, valid for an hour, with the given authorities (as the sign-in
     * server does, no claim when there are none) and, if not null, tenant_domain.
     */
    protected static String token(String userName, String tenantDomain, String... authorities) throws JOSEException {
        JWTClaimsSet claims = new JWTClaimsSet.Builder().claim("user_name", userName).claim("authorities", authorities.length == 0 ? null : Arrays.asList(authorities))
                .claim("tenant_domain", tenantDomain).jwtID(UUID.randomUUID().toString())
                .expirationTime(new Date(System.currentTimeMillis() + 3600_000)).build();
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), claims);
        jwt.sign(new RSASSASigner(KEYS.getPrivate()));
        return jwt.serialize();
    }

    protected static String bearer(String userName) throws JOSEException {
        return "Bearer " + token(userName, null);
    }

    private static KeyPair keys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
