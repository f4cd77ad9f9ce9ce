/*
 * Wraps a Selenium WebDriver inside a Serenity page object with helpers that wait for, click, type
 * into, scroll to, read, select from and assert on page elements, and that switch frames.
 * configuracionesIniciales must run first: it fills the shared driver, the explicit wait and the
 * JavaScript executor, and until then those fields are null. Most helpers locate elements afresh
 * on each call. Assertions use JUnit, so a failed check throws AssertionError. tomarEvidencia
 * captures the whole desktop through AWT rather than through the browser.
 */
package com.garvezo.web.demo.utils;

import java.awt.AWTException;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.serenitybdd.core.pages.PageObject;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class KrakenWeb extends PageObject{
	/**
	 * Explicit wait shared by the esperar* helpers; it is built with a 20-second timeout.
	 */
	private WebDriverWait wait;
	private WebDriver kraken;
	private JavascriptExecutor jsExecutor;
	
	/**
	 * Call this before any other helper, because the driver, wait and executor fields are assigned
	 * only here.
	 */
	public void configuracionesIniciales() {
		kraken = this.getDriver();	
		wait = new WebDriverWait(kraken,20);
		jsExecutor = (JavascriptExecutor) kraken;
	}

	public void abrirNavegadorEn(PageObject page) {
		page.open();	
	}
	
	public void validarDisponibilidadDelObjeto(By element) {
		// Each findElement throws NoSuchElementException when nothing matches, so a missing
		// element fails before either assertion runs.
		Assert.assertTrue("[Error] El Elemento " + element.toString() + ", no esta visible", kraken.findElement(element).isDisplayed());
		Assert.assertTrue("[Error] El Elemento " + element.toString() + ", no esta habilitado", kraken.findElement(element).isEnabled());		
	}
	
	public boolean validarObjetoHabilitado(By element) {
		// Returns true only when the assertion passes. A failure throws instead, so false is never
		// returned.
		Assert.assertTrue("[Error] El Elemento " + element.toString() + ", no estÃ¡ habilitado", kraken.findElement(element).isEnabled());
		return true;
	}
	
	public boolean validarObjetoVisible(By element) {
		Assert.assertTrue("[Error] El Elemento " + element.toString() + ", no estÃ¡ visible", kraken.findElement(element).isDisplayed());
		return true;
	}
	
	public void esperar(int Segundos) {
		try {
			// Converts seconds to milliseconds, so 3 sleeps for 3000 ms. An interrupt is printed
			// and the method returns early.
			Thread.sleep(Segundos*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}
	
	public void esperarVisibilidadDelObjeto(By element) {
		// Waits until every matching element is visible. If that does not happen within 20
		// seconds, the wait throws a TimeoutException.
		wait.until(ExpectedConditions.visibilityOfAllElementsLocatedBy(element));
	}
	
	public void esperarPresenciaDelObjeto(By elementBy) {		
		wait.until(ExpectedConditions.presenceOfElementLocated(elementBy));
	}
	
	public void esperarQueElObjetoSeaClickeable(By elementBy) {
		wait.until(ExpectedConditions.elementToBeClickable(elementBy));
	}
	
	public void click(By elementBy) {
		kraken.findElement(elementBy).click();
	}
	
	public void escribirTexto(By elementBy,String text) {		
		kraken.findElement(elementBy).sendKeys(text);
	}
	
	/**
	 * Same as the By overload, but it takes a raw XPath string.
	 */
	public void escribirTexto(String elementXpath,String text) {		
		kraken.findElement(By.xpath(elementXpath)).sendKeys(text);
	}
	
	public void validarMensaje(String mensaje) {
		WebElement element = kraken.findElement(By.xpath("//*[text()='"+mensaje+"' or contains(text(),'"+mensaje+"')]"));
		shouldBeVisible(element);
		shouldContainText(mensaje);
		shouldContainAllText(mensaje);
		// Looks the element up again and asserts that it is displayed, after the Serenity
		// visibility and page-text checks above.
		Assert.assertTrue("No hay un elemento presente con el mensaje '"+mensaje+"'",kraken.findElement(By.xpath("//*[text()='"+mensaje+"' or contains(text(),'"+mensaje+"')]")).isDisplayed());		
	}
	
	public void limpiarCampo(String elementXpath) {		
		// Sends backspace, tab, clear, backspace, tab in that order, re-locating the field by
		// XPath before every step.
		kraken.findElement(By.xpath(elementXpath)).sendKeys(Keys.BACK_SPACE);
		kraken.findElement(By.xpath(elementXpath)).sendKeys(Keys.TAB);		
		kraken.findElement(By.xpath(elementXpath)).clear();
		kraken.findElement(By.xpath(elementXpath)).sendKeys(Keys.BACK_SPACE);
		kraken.findElement(By.xpath(elementXpath)).sendKeys(Keys.TAB);
	}
	
	public String obtenerTexto(By elementBy) {
		// Requires the element to be visible and enabled before its rendered text is read.
		validarDisponibilidadDelObjeto(elementBy);
		return kraken.findElement(elementBy).getText();
	}
	
	public String obtenerTextoPorValue(By element) {
		// Reads the value attribute, which holds what has been typed into an input.
		return kraken.findElement(element).getAttribute("value");
	}
	
	public String obtenerValorDeAtributo(By element,String atributo) {
		return kraken.findElement(element).getAttribute(atributo);
	}
	
	public boolean validarTextosIguales(By element,String textoEsperado) {
		Assert.assertEquals(textoEsperado, obtenerTexto(element));
		return true;
	}
	
	public void scrollHaciaElElemento(By element) {
		// scrollIntoView(true) aligns the element's top with the viewport, then the element is
		// waited for and checked.
		jsExecutor.executeScript("arguments[0].scrollIntoView(true);", kraken.findElement(element));		
		esperarVisibilidadDelObjeto(element);
		validarDisponibilidadDelObjeto(element);		
	}
	
	public void elegirDeListaSegunElTexto(By element,String texto) {
		validarDisponibilidadDelObjeto(element);
		// Select only accepts a select element and throws UnexpectedTagNameException for any other
		// tag.
		Select dropdown = new Select(kraken.findElement(element));
		dropdown.selectByVisibleText(texto);		
	}
	
	public void elegirDeListaSegunElIndice(By element,int index) {
		validarDisponibilidadDelObjeto(element);
		Select dropdown = new Select(kraken.findElement(element));
		// The index is zero-based, so 0 picks the first option.
		dropdown.selectByIndex(index);
	}
	
	public void elegirDeListaSegunElValor(By element,String value) {
		// Unlike the other two list helpers, this one makes no visibility or enabled check first.
		Select dropdown = new Select(kraken.findElement(element));
		dropdown.selectByValue(value);
	}
	
	public WebElement elElemento(By by) {
		return kraken.findElement(by);
	}
	
	/**
	 * Switches into the frame element itself. The overloads below take a name or id, or a
	 * zero-based frame index.
	 */
	public void cambiarFrame(By frame) {
		kraken.switchTo().frame(elElemento(frame));
	}
	
	public void cambiarFrame(String nombreOIDDelFrame) {
		kraken.switchTo().frame(nombreOIDDelFrame);
	}
	
	public void cambiarFrame(int indice) {
		kraken.switchTo().frame(indice);
	}
	
	public void clicPorAccion(By by) {
		WebElement element = kraken.findElement(by);
		Actions actions = new Actions(kraken);
		// Moves the pointer over the element before clicking it, as a real user would.
		actions.moveToElement(element).click().perform();
	}
	
	public void finalizarYCerrar() {
		// Ends the WebDriver session and closes all its windows, so the driver cannot be used
		// afterwards.
		kraken.quit();		
	}
	
	public void tomarEvidencia(String ruta,String nombreEvidencia) throws IOException, HeadlessException, AWTException {

	    Robot robot = new Robot();
	    // The capture area is the full screen size reported by Toolkit, and it needs a display.
	    BufferedImage imagen = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
	    // ruta is joined directly to the name, so it needs a trailing separator. For example,
	    // "evidencias/" and "login" give evidencias/login.png.
	    ImageIO.write(imagen, "png", new File(ruta+nombreEvidencia+".png"));

}

	public WebDriver obtenerDriver() {
		return kraken;
	}

	public void validarPresenciaDeObjeto(By by) {
		// Uses Serenity's find, whose isPresent reports absence as false, so a missing element
		// fails the assertion here rather than through an exception.
		Assert.assertTrue(find(by).isPresent());
	}
	
	public void validarElementoNoHabilitado(By by) {
		Assert.assertFalse(kraken.findElement(by).isEnabled());
	}
	
	public void validarQueElElementoEsteDeshabilitado(String xpathElemento) {
		boolean readOnly = true;
		boolean disabled = true;
		// getAttribute returns null when the attribute is absent, which clears the flag.
		if (kraken.findElement(By.xpath(xpathElemento)).getAttribute("readonly")==null)
			readOnly = false;
		if (kraken.findElement(By.xpath(xpathElemento)).getAttribute("disabled")==null)
			disabled = false;
		// Passes when either readonly or disabled is set.
		Assert.assertTrue("ERROR: El elemento esta habilitado.",readOnly || disabled);
	}
	
	public void validarQueElElementoEsteHabilitado(String xpathElemento) {
		boolean readOnly = true;
		boolean disabled = true;
		if (kraken.findElement(By.xpath(xpathElemento)).getAttribute("readonly")==null)
			readOnly = false;
		if (kraken.findElement(By.xpath(xpathElemento)).getAttribute("disabled")==null)
			disabled = false;
		// Passes only when neither readonly nor disabled is set.
		Assert.assertTrue("ERROR: El elemento esta deshabilitado.",!readOnly && !disabled);
	} 
}
