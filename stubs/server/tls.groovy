// Replacement of the web API for local runs: makes its localhost certificate with keytool at build time.
// target/tls/localhost.p12 holds the server's key and certificate (SAN dns:localhost); target/tls/truststore.p12
// holds the certificate alone, for the test JVM's javax.net.ssl.trustStore; localhost.cer is it in PEM (curl --cacert).
// Both stores use the password "changeit".
// Nothing is made when both files are there already.
def dir = new File(project.build.directory, 'tls')
def keystore = new File(dir, 'localhost.p12')
def truststore = new File(dir, 'truststore.p12')
if (keystore.exists() && truststore.exists()) return
dir.mkdirs()
[keystore, truststore, new File(dir, 'localhost.cer')].each { it.delete() }
def keytool = new File(System.getProperty('java.home'), 'bin/keytool').path
def run = { List<String> args ->
    def p = ([keytool] + args).execute()
    def out = new StringBuilder()
    p.consumeProcessOutput(out, out)
    if (p.waitFor() != 0) throw new IllegalStateException("keytool ${args[0]} failed: ${out}")
}
run(['-genkeypair', '-alias', 'localhost', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
     '-dname', 'CN=localhost', '-ext', 'SAN=dns:localhost,ip:127.0.0.1',
     '-keystore', keystore.path, '-storetype', 'PKCS12', '-storepass', 'changeit', '-keypass', 'changeit'])
run(['-exportcert', '-rfc', '-alias', 'localhost', '-keystore', keystore.path, '-storetype', 'PKCS12', '-storepass', 'changeit',
     '-file', new File(dir, 'localhost.cer').path])
run(['-importcert', '-noprompt', '-alias', 'localhost', '-file', new File(dir, 'localhost.cer').path,
     '-keystore', truststore.path, '-storetype', 'PKCS12', '-storepass', 'changeit'])
