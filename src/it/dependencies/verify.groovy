for (name in ['Item', 'Money']) assert new File(basedir, "app/target/classes/com/example/shop/${name}.class").isFile()
