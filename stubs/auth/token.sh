#!/bin/sh
# Sign-in stand-in: prints an RS256 JWT signed with this folder's test key (private.pem) for the
# claims given as JSON, e.g. '{"user_name":"admin","authorities":[],"jti":"1","exp":4102444800}'.
# The matching public key is .well-known/jwks.json: python3 -m http.server 9000 --directory stubs/auth
key="$(dirname "$0")/private.pem"
b64url() { openssl base64 -A | tr '+/' '-_' | tr -d '='; }
header=$(printf '%s' '{"alg":"RS256","typ":"JWT","kid":"stub"}' | b64url)
payload=$(printf '%s' "$1" | b64url)
signature=$(printf '%s.%s' "$header" "$payload" | openssl dgst -sha256 -sign "$key" -binary | b64url)
echo "$header.$payload.$signature"
