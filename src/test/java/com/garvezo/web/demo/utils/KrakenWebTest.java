/*
 * Tests each KrakenWeb helper against a page whose elements are reached by id or XPath. Before
 * each test, the setup runs the same two opening calls the example uses. Each test then drives the
 * page through KrakenWeb and checks the result through the raw driver or small JavaScript
 * snippets, not through KrakenWeb. Negative cases assert that a helper throws AssertionError with
 * a given message fragment, or another exception type.
 */
package com.garvezo.web.demo.utils;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.serenitybdd.junit.runners.SerenityRunner;
import net.thucydides.core.annotations.Managed;
import net.thucydides.core.webdriver.WebDriverFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;

@RunWith(SerenityRunner.class)
public class KrakenWebTest {
	@Managed
	WebDriver driver;

	/**
	 * Has no initialiser, so every test relies on the runner filling it in before the setup method
	 * calls it.
	 */
	KrakenWeb kraken;

	private final By nombre = By.id("nombre");
	private final String xpathNombre = "//input[@id='nombre']";
	/**
	 * The hidden and disabled elements are used only to make the availability and state checks
	 * fail.
	 */
	private final By oculto = By.id("oculto");
	private final By deshabilitado = By.id("deshabilitado");

	@Before
	public void abrirPagina() {
		kraken.configuracionesIniciales();
		kraken.abrirNavegadorEn(kraken);
	}

	/**
	 * Passes only if the step throws AssertionError and the message contains the fragment; no
	 * exception, or a different exception type, fails the test.
	 */
	private static void falla(String mensaje, ThrowingRunnable paso) {
		assertThat(assertThrows(AssertionError.class, paso).getMessage(), containsString(mensaje));
	}

	/**
	 * Reads the value attribute straight from the driver, so these checks do not depend on the
	 * KrakenWeb methods under test.
	 */
	private String valor(By by) {
		return driver.findElement(by).getAttribute("value");
	}

	/**
	 * Selenium maps a JavaScript boolean result to Boolean and an integer to Long, which is why
	 * callers cast to those types.
	 */
	private Object js(String codigo) {
		return ((JavascriptExecutor) driver).executeScript(codigo);
	}

	@Test
	public void abreLaUrlBase() {
		assertTrue(kraken.obtenerDriver().getCurrentUrl().endsWith("/pagina.html"));
		assertEquals("Kraken", kraken.obtenerDriver().getTitle());
	}

	@Test
	public void validaElEstadoDeLosElementos() {
		kraken.validarDisponibilidadDelObjeto(nombre);
		assertTrue(kraken.validarObjetoVisible(nombre));
		assertTrue(kraken.validarObjetoHabilitado(nombre));
		kraken.validarPresenciaDeObjeto(nombre);
		kraken.validarElementoNoHabilitado(deshabilitado);
		falla("no esta visible", () -> kraken.validarDisponibilidadDelObjeto(oculto));
		falla("no esta habilitado", () -> kraken.validarDisponibilidadDelObjeto(deshabilitado));
		assertThrows(AssertionError.class, () -> kraken.validarObjetoVisible(oculto));
		assertThrows(AssertionError.class, () -> kraken.validarObjetoHabilitado(deshabilitado));
		assertThrows(AssertionError.class, () -> kraken.validarElementoNoHabilitado(nombre));
		assertThrows(AssertionError.class, () -> kraken.validarPresenciaDeObjeto(By.id("falta")));
	}

	@Test
	public void esperaLoQueLaPaginaCambiaTarde() {
		kraken.esperarPresenciaDelObjeto(By.id("tarde"));
		assertTrue((Boolean) js("return !!document.getElementById('tarde');"));
		kraken.esperarVisibilidadDelObjeto(By.id("aparece"));
		assertTrue(driver.findElement(By.id("aparece")).isDisplayed());
		kraken.esperarQueElObjetoSeaClickeable(By.id("activable"));
		assertTrue(driver.findElement(By.id("activable")).isEnabled());
		long inicio = System.currentTimeMillis();
		// The 1000 to 1499 ms window below shows that the argument counts seconds.
		kraken.esperar(1);
		long pausa = System.currentTimeMillis() - inicio;
		assertTrue("pausa de " + pausa + " ms", pausa >= 1000 && pausa < 1500);
	}

	@Test
	public void haceClic() {
		kraken.click(By.id("contador"));
		assertEquals("1", driver.findElement(By.id("contador")).getText());
		// The counter reads 2 only if each of the two click styles adds exactly one click.
		kraken.clicPorAccion(By.id("contador"));
		assertEquals("2", driver.findElement(By.id("contador")).getText());
	}

	@Test
	public void escribeYLimpia() {
		kraken.escribirTexto(nombre, "Ana");
		// The XPath addresses the same input, and "Ana" plus " Gil" gives "Ana Gil", so writing
		// appends to the field without clearing it.
		kraken.escribirTexto(xpathNombre, " Gil");
		assertEquals("Ana Gil", valor(nombre));
		kraken.limpiarCampo(xpathNombre);
		assertEquals("", valor(nombre));
	}

	@Test
	public void validaMensajes() {
		kraken.validarMensaje("Hola mundo");
		// A fragment of the page text is accepted as well as the whole text, and absent text
		// surfaces as NoSuchElementException, not AssertionError.
		kraken.validarMensaje("mundo");
		assertThrows(NoSuchElementException.class, () -> kraken.validarMensaje("Adios"));
	}

	@Test
	public void leeLaPagina() {
		By saludo = By.id("saludo");
		assertEquals("Hola mundo", kraken.obtenerTexto(saludo));
		assertEquals("fijo", kraken.obtenerTextoPorValue(By.id("soloLectura")));
		assertEquals("Nombre", kraken.obtenerValorDeAtributo(nombre, "placeholder"));
		assertEquals("p", kraken.elElemento(saludo).getTagName());
		falla("no esta visible", () -> kraken.obtenerTexto(oculto));
		assertTrue(kraken.validarTextosIguales(saludo, "Hola mundo"));
		// The message puts the expected argument first and the page text second.
		falla("expected:<[Adios]> but was:<[Hola mundo]>", () -> kraken.validarTextosIguales(saludo, "Adios"));
	}

	@Test
	public void bajaHastaElElemento() {
		kraken.scrollHaciaElElemento(By.id("abajo"));
		assertTrue((Long) js("return window.pageYOffset;") > 0);
	}

	@Test
	public void eligeDeLaLista() {
		By color = By.id("color");
		kraken.elegirDeListaSegunElTexto(color, "Verde");
		assertEquals("verde", valor(color));
		// Each selection replaces the previous one, so only the latest call decides the value.
		kraken.elegirDeListaSegunElIndice(color, 2);
		assertEquals("azul", valor(color));
		kraken.elegirDeListaSegunElValor(color, "rojo");
		assertEquals("rojo", valor(color));
	}

	@Test
	public void cambiaDeFrame() {
		kraken.cambiarFrame(By.id("marco"));
		assertEquals("Dentro", kraken.elElemento(By.id("dentro")).getText());
		// Returning to the top-level document before each new switch keeps the next frame lookup
		// from running inside the frame already entered.
		driver.switchTo().defaultContent();
		kraken.cambiarFrame("marco");
		assertEquals("Dentro", kraken.elElemento(By.id("dentro")).getText());
		driver.switchTo().defaultContent();
		kraken.cambiarFrame(0);
		assertEquals("Dentro", kraken.elElemento(By.id("dentro")).getText());
	}

	@Test
	public void tomaEvidenciaDeLaPantalla() throws Exception {
		File archivo = new File("target/evidencia.png");
		// The old file is deleted first, so reading it afterwards proves a new screenshot was
		// written.
		archivo.delete();
		kraken.tomarEvidencia("target/", "evidencia");
		BufferedImage imagen = ImageIO.read(archivo);
		// The image must match the whole screen size, not just the browser window.
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), new Dimension(imagen.getWidth(), imagen.getHeight()));
	}

	@Test
	public void validaSiElCampoEsEditable() {
		// Both a read-only field and a disabled field count as disabled.
		kraken.validarQueElElementoEsteDeshabilitado("//input[@id='soloLectura']");
		kraken.validarQueElElementoEsteDeshabilitado("//input[@id='deshabilitado']");
		falla("ERROR: El elemento esta habilitado.", () -> kraken.validarQueElElementoEsteDeshabilitado(xpathNombre));
		kraken.validarQueElElementoEsteHabilitado(xpathNombre);
		falla("ERROR: El elemento esta deshabilitado.", () -> kraken.validarQueElElementoEsteHabilitado("//input[@id='soloLectura']"));
	}

	@Test
	public void cierraElNavegador() {
		kraken.finalizarYCerrar();
		// After closing, the managed facade must report that no underlying browser is
		// instantiated.
		assertFalse(((WebDriverFacade) driver).isInstantiated());
	}
}
