// Runs inside `mvn` (gmavenplus execute, phase generate-sources). Bound variables: project, session, log.
// 1. resolves the transitive graph of ${android.deps} / ${android.testDeps} Gradle-style
//    (highest version wins, exact ranges "[x]" read as x, a POM's packaging decides .aar or .jar),
// 2. unpacks each AAR (classes.jar, libs/*.jar, res/, AndroidManifest.xml) under target/aar/,
// 3. adds those jars to this Maven project's resolved artifacts (compile or test scope), so kotlinc,
//    javac and surefire see them,
// 4. runs aapt over src/main/res + every AAR's res/ -> target/resources.ap_ and R.java files,
// 5. writes com/android/tools/test_config.properties for Robolectric.
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile

def t0 = System.currentTimeMillis()
def repoSystem = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def base = project.basedir
def target = new File(project.build.directory)

// ---- sources: src/main/java less ${build.excluded} (a symlink tree), plus stubs/main; stubs/host for tests ----
def entries = (project.properties['build.excluded'] ?: '').split(',')*.trim().findAll { it }.collect { it.split(':')[0].trim() }
def excluded = entries.findAll { !it.startsWith('!') }
def kept = entries.findAll { it.startsWith('!') }.collect { it.substring(1) }   // "!path": in the build although its folder is listed
def srcMain = new File(base, 'src/main/java')
def srcTree = new File(target, 'src-main')
srcTree.deleteDir(); srcTree.mkdirs()
int nSrc = 0
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
  def rel = srcMain.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
  def under = { String p -> rel == p || rel.startsWith(p + '/') }
  if (excluded.any(under) && !kept.any(under)) return
  def link = new File(srcTree, rel); link.parentFile.mkdirs()
  java.nio.file.Files.createSymbolicLink(link.toPath(), f.toPath()); nSrc++
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(srcTree.path)
['stubs/main'].each { d -> if (new File(base, d).isDirectory()) project.addCompileSourceRoot(new File(base, d).path) }
['stubs/host'].each { d -> if (new File(base, d).isDirectory()) project.addTestCompileSourceRoot(new File(base, d).path) }
log.info("android.groovy: ${nSrc} source files in the build, ${excluded.size()} exclusions")

def roots = { String prop -> (project.properties[prop] ?: '').split(',')*.trim().findAll { it } }
def mainRoots = roots('android.deps')
def testRoots = roots('android.testDeps')

// g:a already resolved by Maven itself (kotlin-stdlib, junit, robolectric's deps...) are left to Maven.
def mavenGAs = project.artifacts.findAll { it.artifactHandler.addedToClasspath }.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
// AARs that Maven resolved itself (e.g. robolectric -> androidx.test:monitor) join the roots
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def c = "${a.groupId}:${a.artifactId}:${a.version}${a.classifier ? ':' + a.classifier : ''}".toString()
  (a.scope in ['compile', 'provided', 'system'] ? mainRoots : testRoots) << c
}
if (project.artifacts.isEmpty()) throw new IllegalStateException('expected Maven to have resolved the project first')
def skip = { String ga -> ga in mavenGAs || ga.startsWith('org.jetbrains.kotlin:kotlin-stdlib') }
def cleanVersion = { String v ->
  if (v == null) return null
  v = v.trim()
  if (v.startsWith('[') || v.startsWith('(')) v = v.substring(1).split(/[,\])]/)[0].trim()   // "[1.2]" / "[1.2,1.2]" -> 1.2
  (v && v != 'unspecified') ? v : null
}
def pomFile = { String g, String a, String v ->
  repoSystem.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, 'pom', v), repos, null)).artifact.file
}
// This Maven Central copy is partial: a version that a POM asks for may be missing. Then take the
// lowest served version above it (else the highest served), as Gradle would with a dynamic range.
def servedCache = [:]
def served = { String g, String a, String v ->
  servedCache.computeIfAbsent("$g:$a:$v".toString()) {
    try { pomFile(g, a, v); return v } catch (Exception e) {
      def r = repoSystem.resolveVersionRange(rs, new org.eclipse.aether.resolution.VersionRangeRequest(new DefaultArtifact(g, a, 'pom', '[0,)'), repos, null))
      def vs = r.versions*.toString().findAll { x -> try { pomFile(g, a, x); true } catch (Exception e2) { false } }
      def up = vs.findAll { new ComparableVersion(it) > new ComparableVersion(v) }
      def pick = up ? up.min { new ComparableVersion(it) } : (vs ? vs.max { new ComparableVersion(it) } : v)
      log.warn("android.groovy: $g:$a:$v is not served, taking $pick")
      pick
    }
  }
}
def descCache = [:]
// optional=true: also the <optional> deps (react-android's POM marks all of its deps optional; taken for roots)
def depsOf = { String g, String a, String v, boolean optional ->
  descCache.computeIfAbsent("$g:$a:$v:$optional".toString()) {
    def res = repoSystem.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), repos, null))
    if (res.exceptions) log.warn("android.groovy: $g:$a:$v: ${res.exceptions*.message}")
    res.dependencies.findAll { d -> (optional || !d.optional) && d.scope in ['compile', 'runtime', ''] }
      .collect { d -> [d.artifact.groupId, d.artifact.artifactId, cleanVersion(d.artifact.version)] }
      .findAll { it[2] != null }
      .collect { [it[0], it[1], served(it[0], it[1], it[2])] }
  }
}

// Gradle-like resolution: iterate to a fixpoint, versions only go up.
def resolveGraph = { List<String> rootCoords ->
  Map<String, String> sel = [:]
  Map<String, String> classifier = [:]
  def rootGAs = rootCoords.collect { c -> def p = c.split(':'); def ga = "${p[0]}:${p[1]}".toString()
    sel[ga] = p[2]; if (p.length > 3) classifier[ga] = p[3]; ga }
  Set<String> reach
  boolean changed = true
  while (changed) {
    changed = false
    reach = new LinkedHashSet<String>()
    def queue = new ArrayDeque<String>(rootGAs)
    while (!queue.isEmpty()) {
      def ga = queue.poll()
      if (!reach.add(ga)) continue
      def (g, a) = ga.split(':')
      depsOf(g, a, sel[ga], ga in rootGAs).each { d ->
        def dga = "${d[0]}:${d[1]}".toString()
        if (skip(dga)) return
        def cur = sel[dga]
        if (cur == null || new ComparableVersion(d[2]) > new ComparableVersion(cur)) {
          sel[dga] = d[2]
          if (cur != null && reach.contains(dga)) changed = true
        }
        queue.add(dga)
      }
    }
  }
  reach.collect { ga -> [ga: ga, v: sel[ga], classifier: classifier[ga]] }
}

def mainNodes = resolveGraph(mainRoots)
def mainGAs = mainNodes*.ga as Set
def allNodes = resolveGraph(mainRoots + testRoots)   // test graph may raise versions; it wins for both scopes
allNodes.each { it.scope = (it.ga in mainGAs) ? 'compile' : 'test' }

// pick the file: POM packaging aar -> .aar, pom -> none, else .jar; KMP "root" modules
// (that just point at their -android / -jvm variant) have no classes worth having.
def requests = []
allNodes.each { n ->
  def (g, a) = n.ga.split(':')
  def pom = pomFile(g, a, n.v).text
  def packaging = (pom =~ /<packaging>([^<]+)<\/packaging>/).with { it.find() ? it.group(1).trim() : 'jar' }
  if (packaging == 'pom' && n.classifier) packaging = 'aar'   // e.g. react-android:0.81.x:release
  boolean kmpRoot = pom.contains("<artifactId>${a}-android</artifactId>") || pom.contains("<artifactId>${a}-jvm</artifactId>")
  if (packaging == 'pom' || kmpRoot) return
  n.ext = (packaging == 'aar') ? 'aar' : 'jar'
  requests << new ArtifactRequest(new DefaultArtifact(g, a, n.classifier ?: '', n.ext, n.v), repos, null)
  n.request = requests.last()
}
def results = repoSystem.resolveArtifacts(rs, requests)
def fileOf = [:]
results.each { r -> fileOf[r.request] = r.artifact.file }

def aarRoot = new File(target, 'aar')
def unpack = { File aar, File dir ->
  if (new File(dir, '.done').exists()) return
  dir.mkdirs()
  new ZipFile(aar).withCloseable { z ->
    z.entries().each { e ->
      def name = e.name
      if (e.isDirectory()) return
      if (name == 'classes.jar' || name == 'AndroidManifest.xml' || name == 'R.txt' ||
          (name.startsWith('libs/') && name.endsWith('.jar')) || name.startsWith('res/') || name.startsWith('assets/')) {
        def out = new File(dir, name); out.parentFile.mkdirs()
        if (name ==~ /res\/values[^\/]*\/[^\/]+\.xml/) {
          // aapt2-only shorthand `<id name="x"/>` -> aapt(v1) `<item type="id" name="x"/>`
          out.text = z.getInputStream(e).getText('UTF-8').replaceAll(/<id(\s+name="[^"]+")\s*\/>/, '<item type="id"$1/>')
        } else {
          z.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } }
        }
      }
    }
  }
  new File(dir, '.done').text = ''
}

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.extension = 'jar'
handler.language = 'java'
def newArtifacts = []
def aarDirs = []   // [dir, scope]
allNodes.findAll { it.request }.each { n ->
  def (g, a) = n.ga.split(':')
  File f = fileOf[n.request]
  def jars = []
  if (n.ext == 'aar') {
    def dir = new File(aarRoot, "${g}_${a}_${n.v}")
    unpack(f, dir)
    aarDirs << [dir, n.scope]
    if (new File(dir, 'classes.jar').exists()) jars << ['', new File(dir, 'classes.jar')]
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << ['-' + it.name - '.jar', it] }
  } else {
    jars << ['', f]
  }
  jars.each { suffix, File jar ->
    def art = new MavenArtifact(g, a + suffix, n.v, n.scope, 'jar', n.classifier, handler)
    art.file = jar
    newArtifacts << art
  }
}
def all = new LinkedHashSet(project.artifacts)
all.addAll(newArtifacts)
project.setResolvedArtifacts(all)
new File(target, 'android-deps.txt').text = allNodes.collect { "${it.ga}:${it.v}${it.classifier ? ':' + it.classifier : ''} ${it.ext ?: '-'} ${it.scope}" }.join('\n') + '\n'
log.info("android.groovy: ${allNodes.size()} nodes, ${aarDirs.size()} AARs, ${newArtifacts.size()} jars added to the class path")

// ---- resources: aapt over app res + all AAR res (app first = highest priority) ----
def aaptExe = project.properties['aapt.exe'] ?: 'aapt'
def run = { List cmd ->
  def proc = cmd*.toString().execute()
  def out = new StringBuffer(), err = new StringBuffer()
  proc.waitForProcessOutput(out, err)
  if (proc.exitValue() != 0) throw new IllegalStateException("${cmd.join(' ')}\nfailed (${proc.exitValue()}):\n" + err.toString().readLines().findAll { !it.contains('ResourceType W') }.take(40).join('\n'))
}
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def pkgOf = { File m -> m.exists() ? (m.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null }
def appPackage = pkgOf(manifest)
def resDirs = [new File(base, 'src/main/res')] + aarDirs.collect { d, s -> new File(d, 'res') }.findAll { it.isDirectory() && it.list().length > 0 }
def genDir = new File(target, 'generated-sources/aapt')     // app R.java (only if not hand-written)
def rClasses = new File(target, 'r-classes')                 // compiled library R classes
def apk = new File(target, 'resources.ap_')
def stamp = new File(target, 'aapt.stamp')
def appInputs = [manifest] + ['src/main/res', 'src/main/assets'].collectMany { r -> new File(base, r).listFiles()?.collectMany { d -> d.isDirectory() ? d.listFiles().toList() : [d] } ?: [] }
def stampText = (resDirs*.path + [project.properties['aapt.extraFrameworkAttrs'], project.properties['android.handWrittenR']]).join('\n')
if (!stamp.exists() || !apk.exists() || stamp.text != stampText || appInputs.any { it.lastModified() > stamp.lastModified() }) {
  // Debian's framework-res.apk is API 29; AndroidX styleables reference newer framework attrs (android:lStar).
  // Give aapt a second, tiny "android" package that declares them with their real ids.
  def fwStub = new File(target, 'fwstub'); fwStub.deleteDir(); new File(fwStub, 'res/values').mkdirs()
  new File(fwStub, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>'
  new File(fwStub, 'res/values/attrs.xml').text = '<resources>\n' + (project.properties['aapt.extraFrameworkAttrs'] ?: '').split(',')*.trim().findAll { it }.collect {
    def (n, id, fmt) = it.split(':'); "  <attr name=\"$n\" format=\"$fmt\"/>\n  <public type=\"attr\" name=\"$n\" id=\"$id\"/>\n" }.join() + '</resources>\n'
  run([aaptExe, 'package', '-f', '-x', '-M', "$fwStub/AndroidManifest.xml", '-S', "$fwStub/res", '-F', "$fwStub/stub.apk"])

  def rawR = new File(target, 'aapt-r'); rawR.deleteDir(); rawR.mkdirs(); genDir.deleteDir(); genDir.mkdirs()
  def cmd = [aaptExe, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
             '-M', manifest, '-I', project.properties['aapt.framework'], '-I', "$fwStub/stub.apk",
             '-J', rawR, '--output-text-symbols', target, '-F', apk]
  resDirs.each { cmd += ['-S', it] }
  if (new File(base, 'src/main/assets').isDirectory()) cmd += ['-A', new File(base, 'src/main/assets')]
  run(cmd)
  if ((project.properties['android.handWrittenR'] ?: 'true') != 'true')
    new File(rawR, appPackage.replace('.', '/') + '/R.java').with { f -> def t = new File(genDir, appPackage.replace('.', '/') + '/R.java'); t.parentFile.mkdirs(); t.text = f.text }

  // Library R classes, as AGP does: each library's R.txt names its symbols, the merged R.txt gives the values.
  def merged = [:]
  new File(target, 'R.txt').eachLine { l -> def p = l.split(' ', 4); if (p.length == 4) merged["${p[1]} ${p[2]}".toString()] = [p[0], p[3]] }
  def rSrc = new File(target, 'r-src'); rSrc.deleteDir()
  def written = [] as Set
  aarDirs.each { d, s ->
    def pkg = pkgOf(new File(d, 'AndroidManifest.xml')); def rtxt = new File(d, 'R.txt')
    if (!pkg || pkg == appPackage || !rtxt.exists() || rtxt.length() == 0 || !written.add(pkg)) return
    def byType = new TreeMap()
    rtxt.eachLine { l -> def p = l.split(' ', 4); if (p.length < 3) return
      def v = merged["${p[1]} ${p[2]}".toString()]; if (v) byType.computeIfAbsent(p[1]) { new TreeMap() }[p[2]] = v }
    def sb = new StringBuilder("package $pkg;\n\npublic final class R {\n  private R() {}\n")
    byType.each { type, fields ->
      sb << "  public static final class $type {\n    private $type() {}\n"
      fields.each { name, v -> sb << "    public static ${v[0] == 'int[]' ? 'final int[]' : 'final int'} $name = ${v[1]};\n" }
      sb << "  }\n"
    }
    sb << "}\n"
    def f = new File(rSrc, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = sb.toString()
  }
  rClasses.deleteDir(); rClasses.mkdirs()
  def javac = javax.tools.ToolProvider.systemJavaCompiler
  def srcs = []; rSrc.eachFileRecurse(groovy.io.FileType.FILES) { srcs << it.path }
  if (srcs) {
    int rc = javac.run(null, null, null, *(['--release', '8', '-nowarn', '-d', rClasses.path] + srcs))
    if (rc != 0) throw new IllegalStateException('javac of library R classes failed')
  }
  log.info("android.groovy: aapt + ${srcs.size()} library R classes in ${System.currentTimeMillis() - t0} ms")
  stamp.text = stampText
}
if (genDir.list()?.length) project.addCompileSourceRoot(genDir.path)
def rArt = new MavenArtifact('android.generated', 'library-r', '0', 'compile', 'jar', null, handler)
rArt.file = rClasses
def all2 = new LinkedHashSet(project.artifacts); all2.add(rArt); project.setResolvedArtifacts(all2)

// ---- Robolectric: where are the manifest and the binary resources ----
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
"""
log.info("android.groovy: done in ${System.currentTimeMillis() - t0} ms")

// ---- class path for running a Robolectric class outside surefire (e.g. `java ... org.junit.runner.JUnitCore com.example.Start`) ----
new File(target, 'test-classpath.txt').text = project.testClasspathElements.join(File.pathSeparator) + '\n'
