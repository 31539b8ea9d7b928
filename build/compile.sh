#!/usr/bin/env bash
# Compiles src/main/java (less the files named in build/left-out.txt), every stubs/*/src and the R classes of
# target/generated-sources/r.
#   build/compile.sh main  Kotlin first (K2JVMCompiler with the synthetic-view plugin, given the Java sources
#                          too), then javac with Kotlin's output on its class path, then AspectJ weaving of
#                          the classes that carry @NeedPermission; all into target/classes.
#   build/compile.sh test  javac of src/test/java into target/test-classes, woven like main when it has aspects.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
TOOLS=$T/tools
cp_compile="$(cat $T/classpath-compile.txt):$T/aar-classes"

sources() {
  find src/main/java -name '*.kt' -o -name '*.java' | grep -vxFf <(sed 's/#.*//; s/ *$//' build/left-out.txt | awk NF)
  for d in stubs/*/src; do [ -d "$d" ] && find "$d" -name '*.kt' -o -name '*.java'; done
  find $T/generated-sources/r -name '*.java'
}

if [ "${1:-main}" = test ]; then
  rm -rf $T/test-classes && mkdir -p $T/test-classes
  find src/test/java -name '*.java' > $T/test-sources.txt 2>/dev/null || true
  [ -s $T/test-sources.txt ] || exit 0
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xlint:-options \
    -cp "$(cat $T/classpath-test.txt):$T/aar-classes:$T/classes" -d $T/test-classes @$T/test-sources.txt
  # AspectJ: the main aspects weave the test classes too (a test's own @NeedPermission method).
  if grep -rlq 'org/aspectj/lang/annotation/Aspect' $T/classes 2>/dev/null; then
    rm -rf $T/test-woven
    java -Xmx2g -cp "$TOOLS/aspectjtools-1.9.7.jar" org.aspectj.tools.ajc.Main -1.8 -Xlint:ignore -nowarn \
      -inpath $T/test-classes -aspectpath $T/classes -cp "$(cat $T/classpath-test.txt):$T/aar-classes:$T/classes" -d $T/test-woven
    rm -rf $T/test-classes && mv $T/test-woven $T/test-classes
  fi
  [ -d src/test/resources ] && cp -r src/test/resources/. $T/test-classes/
  exit 0
fi

rm -rf $T/classes $T/kotlin-classes
mkdir -p $T/classes $T/kotlin-classes
sources | sort -u > $T/sources.txt
grep '\.java$' $T/sources.txt > $T/java-sources.txt || true

if grep -q '\.kt$' $T/sources.txt; then
  {
    echo "-d"; echo "$T/kotlin-classes"
    echo "-cp"; echo "$cp_compile"
    echo "-jvm-target"; echo "1.8"
    echo "-no-stdlib"; echo "-no-reflect"; echo "-nowarn"
    echo "-Xskip-metadata-version-check"
    echo "-Xnullability-annotations=@android.annotation:ignore"
    echo "-Xplugin=$TOOLS/kotlin-android-extensions-1.7.21.jar"
    echo "-P"; echo "plugin:org.jetbrains.kotlin.android:package=com.zenvorio.gwei"
    echo "-P"; echo "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res"
    cat $T/sources.txt
  } > $T/kotlin-args.txt
  java -Xmx${KOTLIN_HEAP:-4g} -Xss4m -cp "$TOOLS/kotlin-compiler-embeddable-1.7.21.jar:$TOOLS/kotlin-stdlib-1.7.21.jar:$TOOLS/kotlin-script-runtime-1.7.21.jar:$TOOLS/kotlin-reflect-1.6.10.jar:$TOOLS/kotlin-daemon-embeddable-1.7.21.jar:$TOOLS/trove4j-1.0.20200330.jar:$TOOLS/annotations-13.0.jar" \
    org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @$T/kotlin-args.txt
fi

javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xlint:-options -Xmaxerrs 10000 \
  -cp "$cp_compile:$T/kotlin-classes" -d $T/classes @$T/java-sources.txt
cp -r $T/kotlin-classes/. $T/classes/

# AspectJ: weave the classes when an aspect is among them.
if grep -rlq 'org/aspectj/lang/annotation/Aspect' $T/classes 2>/dev/null; then
  rm -rf $T/woven
  java -Xmx2g -cp "$TOOLS/aspectjtools-1.9.7.jar" org.aspectj.tools.ajc.Main -1.8 -Xlint:ignore -nowarn \
    -inpath $T/classes -cp "$cp_compile" -d $T/woven
  rm -rf $T/classes && mv $T/woven $T/classes
fi
for d in stubs/*/resources; do [ -d "$d" ] && cp -r "$d"/. $T/classes/; done
