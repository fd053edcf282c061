// Android steps that plain Maven lacks: unpack every AAR (its classes go onto the class path, its
// res/ into the resource table), link the resources with aapt into R and target/resources.ap_, give
// each library package an R that refers to the app's R, and copy the sources that are built into
// target/src (all of src/main/java but the files that the pom's build.excludes property names).
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

def target = new File(project.build.directory)
def base = project.basedir
def classesDir = new File(project.build.outputDirectory)
def testClassesDir = new File(project.build.testOutputDirectory)
def aarRoot = new File(target, 'aar')
def rDir = new File(target, 'generated-sources/r')
classesDir.mkdirs(); testClassesDir.mkdirs()

// R classes the first commit holds itself, with their own numbers: no generated R for them.
def givenRPackages = ['com.google.android.gms.maps', 'com.belvomex.capture.client.android'] as Set
def appPackage = 'com.zenbeno.nektarapps'

def skipEntry = { String name ->
    name == 'META-INF/MANIFEST.MF' || name == 'module-info.class' || name.startsWith('META-INF/versions/') ||
            name.endsWith('/')
}
def extractJar = { InputStream input, File dest ->
    def zin = new ZipInputStream(input)
    def e
    while ((e = zin.nextEntry) != null) {
        if (skipEntry(e.name)) continue
        def out = new File(dest, e.name)
        out.parentFile.mkdirs()
        out.withOutputStream { it << zin }
    }
}
// aapt v1 rejects three forms that newer libraries write; rewrite them in the unpacked copies.
def fixValues = { String text ->
    text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
    text.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
}
def fixLayout = { String text -> text.replace('"@id/', '"@+id/') }

def resDirs = []
def packages = [] as LinkedHashSet
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    def marker = new File(dir, '.unpacked')
    if (!marker.exists()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.isDirectory()) return
                def out = new File(dir, e.name)
                out.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { s -> out.withOutputStream { it << s } }
            }
        }
        def res = new File(dir, 'res')
        if (res.exists()) {
            res.eachFileRecurse { f ->
                if (!f.name.endsWith('.xml')) return
                def text = f.getText('UTF-8')
                def fixed = f.parentFile.name.startsWith('values') ? fixValues(text) : fixLayout(text)
                if (fixed != text) f.setText(fixed, 'UTF-8')
            }
        }
        marker.text = 'ok'
    }
    def dest = a.scope == 'test' ? testClassesDir : classesDir
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.each { j -> j.withInputStream { extractJar(it, dest) } }
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) resDirs << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def m = manifest.getText('UTF-8') =~ /package="([^"]+)"/
        if (m.find()) packages << m.group(1)
    }
}

// aapt over the app's res and every AAR's res.
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
cmd += ['-J', rDir.path, '-F', new File(target, 'resources.ap_').path]
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

// The app's R with non-final nested classes, so that each library's R can extend them.
def appR = new File(rDir, appPackage.replace('.', '/') + '/R.java')
def rText = appR.getText('UTF-8').replace('public static final class', 'public static class')
appR.setText(rText, 'UTF-8')
def types = (rText =~ /public static class (\w+) \{/).collect { it[1] }
packages.findAll { it != appPackage && !givenRPackages.contains(it) }.each { pkg ->
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    def body = types.collect { "    public static class ${it} extends ${appPackage}.R.${it} {}" }.join('\n')
    f.setText("package ${pkg};\n\npublic final class R {\n${body}\n}\n", 'UTF-8')
}

// The sources that are built: src/main/java less build.excludes (empty with -Dbuild.all).
def srcOut = new File(target, 'src')
srcOut.deleteDir()
def excludes = session.userProperties['build.all'] != null ? '' :
        (session.userProperties['build.excludes'] ?: project.properties['build.excludes'] ?: '')
def matchers = excludes.split(/[,\s]+/).findAll { it }.collect {
    java.nio.file.FileSystems.default.getPathMatcher('glob:' + it)
}
def srcIn = new File(base, 'src/main/java').toPath()
java.nio.file.Files.walk(srcIn).withCloseable { paths ->
    paths.filter { java.nio.file.Files.isRegularFile(it) }.each { p ->
        def rel = srcIn.relativize(p)
        if (matchers.any { it.matches(rel) }) return
        def out = srcOut.toPath().resolve(rel.toString())
        java.nio.file.Files.createDirectories(out.parent)
        java.nio.file.Files.copy(p, out, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES)
    }
}
